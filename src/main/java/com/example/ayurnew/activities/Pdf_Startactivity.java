/*
 * Start screen that records the ad type preference, asks for the camera permission when it is
 * missing and shows a banner ad. Its start button passes Pdf_HomeActivity to
 * Ulti_Addata.ShowIntertialads. A denied camera permission is asked for again from
 * onRequestPermissionsResult while the system still allows a rationale.
 */
package com.example.ayurnew.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.ayurnew.R;
import com.example.ayurnew.helper.Constant;
import com.example.ayurnew.helper.Ulti_Addata;
import com.example.ayurnew.helper.Ulti_Ads;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class Pdf_Startactivity extends BaseActivity {
    private static final String TAG = "Pdf_Startactivity";

    AdView adView;
    Button btnstart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.startact);

        Ulti_Ads ulti_ads = new Ulti_Ads(getApplicationContext());
        // Stores Constant.ADS_FB under Constant.type_ads through Ulti_Ads, using the application
        // context.
        ulti_ads.save_STRING(Constant.type_ads, Constant.ADS_FB);

        permissionc();
        FBBANNER();

        btnstart = findViewById(R.id.btnstart);
        btnstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ulti_Addata.ShowIntertialads(Pdf_Startactivity.this, Pdf_HomeActivity.class);
            }
        });
    }

    /**
     * Requests permissions only when at least one is still missing.
     */
    public void permissionc() {
        List<String> listPermissionsNeeded = checkPermissionsc();
        if (listPermissionsNeeded.size() != 0) {
            requestPermissionsc();
        }
    }

    /**
     * Only the camera permission is checked; the list is empty once it has been granted.
     */
    private List<String> checkPermissionsc() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        return listPermissionsNeeded;
    }

    private void requestPermissionsc() {
        // Checked again so no request is sent if the permission was granted in the meantime.
        List<String> listPermissionsNeeded = checkPermissionsc();
        if (listPermissionsNeeded.size() > 0) {
            // Request code 0; onRequestPermissionsResult does not check it.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults share indexes, so entry i of one matches entry i of the
        // other.
        for (int i = 0; i < permissions.length; i++) {
            // The camera request is sent again after a denial, unless the user has refused it for
            // good.
            if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_DENIED
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                requestPermissionsc();
                // At most one new request is sent per result.
                break;
            }
            // Logged for each entry that does not trigger a new request.
            Log.e(TAG, "onRequestPermissionsResult: ");
        }
    }


    public void FBBANNER() {
        LinearLayout linearLayout = findViewById(R.id.layout_AdView);
        // The banner id comes from models.Constant, a different class from the helper.Constant
        // imported above.
        adView = new AdView(this, com.example.ayurnew.models.Constant.fb_banner_id, AdSize.BANNER_HEIGHT_50);
        linearLayout.addView(adView);
        adView.loadAd();
    }

    @Override
    public void onDestroy() {
        // Releases the banner created in FBBANNER.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }


}
