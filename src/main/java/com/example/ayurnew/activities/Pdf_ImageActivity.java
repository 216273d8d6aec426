/*
 * Full-screen viewer that pages through the images listed in the launching intent, starting at the
 * given position. The title is the folder extra, or the directory extra when that is absent. A
 * toast counter tracks the page on show, and the delete button removes the current image's file
 * after confirmation and then leaves the screen.
 */
package com.example.ayurnew.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.example.ayurnew.R;
import com.example.ayurnew.adapters.Pdf_SwipeImageAdapter;
import com.example.ayurnew.models.DetailItem;
import com.facebook.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class Pdf_ImageActivity extends BaseActivity implements View.OnClickListener {
    private String folder;
    int position;
    private String directoryName;
    ImageView back;
    ArrayList<DetailItem> mItems;
    ViewPager viewPager;
    ImageView delete;
    TextView name;

    private String path;
    private Toast currentToast;
    AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pd_activity_image);

        back = findViewById(R.id.back);
        folder = getIntent().getStringExtra("folder");
        directoryName = getIntent().getStringExtra("directory");
        position = getIntent().getIntExtra("position", 0);
        // The image list comes from the intent; the pager, the counter and delete all index into
        // it.
        mItems = (ArrayList) getIntent().getSerializableExtra("mItems");
        delete = findViewById(R.id.delete);
        name = findViewById(R.id.name);
        if (folder != null) {
            name.setText(folder);
        } else {
            name.setText(directoryName);
        }
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new Pdf_SwipeImageAdapter(this, mItems));
        viewPager.setCurrentItem(position);

        back.setOnClickListener(this);
        // The page listener is added after setCurrentItem, so the starting page fires no callback;
        // the counter is shown up front only when that page is the first.
        if (viewPager.getCurrentItem() == 0) {
            showToast(viewPager.getCurrentItem());
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showToast(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        delete.setOnClickListener(this);
    }

    /**
     * Shows the 1-based page over the total; for example, position 2 of 5 items gives "3 / 5".
     */
    public void showToast(int position) {
        // cancel the previous toast so the new one shows instantly
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(this, (position + 1) + " / " + mItems.size(), Toast.LENGTH_LONG);
        currentToast.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.onBackPressed();
                break;

            case R.id.delete:
                // The path is captured into a field when delete is tapped, and the OK handler
                // deletes that file.
                path = mItems.get(viewPager.getCurrentItem()).getPath();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Alert");
                builder.setMessage("Are you sure want to delete an image");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        File fdelete = new File(path);
                        // Only an existing file is deleted and the viewer closed; mItems is not
                        // updated, since the screen is left right after.
                        if (fdelete.exists()) {
                            fdelete.delete();
                            dialogInterface.dismiss();
                            onBackPressed();
                        }
                    }
                });
                // Cancel uses the shared dismiss-only listener.
                builder.setNegativeButton("CANCEL", Pdf_Image.INSTANCE);
                builder.show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // adView is released only when it has been set.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
