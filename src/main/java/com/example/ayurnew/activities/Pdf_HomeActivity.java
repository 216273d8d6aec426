/*
 * Home screen that lists scanned documents and starts a new scan from the gallery or the camera.
 * On creation and on each resume, Filewalker looks in the app-named folder on external storage for
 * subfolders whose names match the app name plus an id from DBHelper. It loads each match's
 * thumbnail and hands the resulting DocItem list to a fresh Pdf_DocsAdapter. A tap on the fab
 * opens a source dialog; the chosen picture comes back through onActivityResult, is stored with
 * Utils.storeImage and handed to Pdf_PolygonViewScreen. A counter saved in the "Prefs"
 * preferences, compared with a "count" extra, decides whether the dialog opens at once and whether
 * the counter advances.
 */
package com.example.ayurnew.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ayurnew.R;
import com.example.ayurnew.adapters.Pdf_DocsAdapter;
import com.example.ayurnew.helper.DBHelper;
import com.example.ayurnew.models.DocItem;
import com.example.ayurnew.models.Utils;
import com.facebook.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;

import org.opencv.android.OpenCVLoader;

public class Pdf_HomeActivity extends BaseActivity {

    private final static String TAG = "HomeActivity";

    /**
     * Folder created under the external storage root in onCreate; the document list is read from a
     * different, app-named folder.
     */
    public static final String IMAGE_DIRECTORY = "ImageScalling";
    public static final String DATE_FORMAT = "yyyyMMdd_HHmmss";
    /**
     * Request code for the camera capture; the gallery pick uses 1, and onActivityResult branches
     * on these two values.
     */
    private static final int CAMERA = 152;
    /**
     * Folders that passed the name match in Filewalker. It is created once in onCreate and keeps
     * its entries across later walks; being a set of File, which compares by path, re-walking adds
     * no duplicate of a path already held.
     */
    public LinkedHashSet<File> fileList;
    public DocItem docItem;
    private RecyclerView rvDocs;

    /**
     * Replaced by each Filewalker.walk and handed to a new adapter right after, rather than
     * updated in place.
     */
    ArrayList<DocItem> docItems;
    private Pdf_DocsAdapter adapter;
    private String dirpath;

    private ImageView fab;
    private File file;
    private Uri selectedImage;
    private String imgDecodableString;
    private String path;
    private Uri uri;

    TextView tvName;
    int save;

    AdView adView;
    boolean isActivityResumed = false;

    DBHelper helper;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * intentCount is the "count" extra of the launching intent, 0 when absent; count is the saved
     * counter. When count is non-zero and equal to intentCount, the source dialog opens in
     * onCreate and later picks leave count unchanged.
     */
    int intentCount;
    int count;

    private FirebaseAnalytics mFirebaseAnalytics;

    static {
        // Runs once when the class loads, before any instance exists; a failed OpenCV load is only
        // logged and the activity still starts.
        if (!OpenCVLoader.initDebug()) {
            // Handle initialization error
            Log.i("ERROR", "Unable to load OpenCV");
        } else {
            Log.i("SUCCESS", "OpenCV loaded");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pd_activity_home);
        loadFacebookFullScreenAds(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        helper = new DBHelper(Pdf_HomeActivity.this);

        // Makes sure the IMAGE_DIRECTORY folder exists under the external storage root.
        final String myPath = Environment.getExternalStorageDirectory() + "/" + IMAGE_DIRECTORY;
        file = new File(myPath);

        if (!file.exists()) {
            file.mkdirs();
        }
        preferences = getSharedPreferences("Prefs", MODE_PRIVATE);
        editor = preferences.edit();

        save = preferences.getInt("save", 0);
        intentCount = getIntent().getIntExtra("count", 0);
        count = preferences.getInt("count", 0);

        fab = findViewById(R.id.fab);

        tvName = findViewById(R.id.name);
        tvName.setText(getResources().getString(R.string.app_name));

        // Example: saved count 2 and launch extra 2 opens the dialog straight away; count 0, or
        // count 2 with extra 0, skips it and waits for the fab.
        if (count != 0) {
            Dialog dialog = null;
            if (count == intentCount) {

                // Full-screen, untitled dialog with a transparent window; dimAmount 0 with
                // FLAG_DIM_BEHIND leaves the activity behind it undimmed.
                // CameraButtonClickListener sets up the same dialog.
                dialog = new Dialog(Pdf_HomeActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.pd_custom_gal_cam_dialog);

                final ImageView camera = dialog.findViewById(R.id.camera);
                ImageView gallery = dialog.findViewById(R.id.gallery);
                gallery.setOnClickListener(v -> {
                    openMediaContent();
                });
                camera.setOnClickListener(v -> {
                    openCamera();
                });
                dialog.getWindow().getAttributes().dimAmount = 0f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

            }
        }

        fab.setOnClickListener(new CameraButtonClickListener());
        rvDocs = findViewById(R.id.rvDocs);

        docItems = new ArrayList<>();

        // The local path here shadows the path field. The list built here is built again in
        // onResume, which follows onCreate in the lifecycle.
        Filewalker fw = new Filewalker();
        String path = Environment.getExternalStorageDirectory().toString();
        File directory = new File(path, "/" + getResources().getString(R.string.app_name));
        fileList = new LinkedHashSet<>();
        fw.walk(directory);
        adapter = new Pdf_DocsAdapter(this, docItems);
        rvDocs.setAdapter(adapter);
        rvDocs.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * Asks for storage permission only when checkPermissions reports something missing.
     */
    public void permission() {
        if (checkPermissions().size() != 0)
            requestPermissions();
    }

    /**
     * Returns the permissions not yet granted; only WRITE_EXTERNAL_STORAGE is checked, so the list
     * has zero or one entry.
     */
    private List<String> checkPermissions() {
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions;
    }

    /**
     * Checks again before asking, so a call when everything is granted does nothing. Request code
     * 0 is passed, and onRequestPermissionsResult does not look at the request code.
     */
    private void requestPermissions() {
        List<String> permissions = checkPermissions();
        if (!(permissions.size() > 0))
            return;
        ActivityCompat.requestPermissions(this,
                permissions.toArray(new String[permissions.size()]), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];

            // A denial triggers a new request at once, unless the user has refused it for good. The
            // loop stops there so only one request is issued per result.
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    grantResults[i] == PackageManager.PERMISSION_DENIED &&
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                requestPermissions();
                break;

            } else {
                Log.e(TAG, "onRequestPermissionsResult: ");
            }
        }
    }

    /**
     * Runs on every return to the screen: asks for storage permission if missing, then rescans the
     * folders and swaps in a new adapter, so documents created on later screens show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        permission();

        Filewalker fw = new Filewalker();
        dirpath = Environment.getExternalStorageDirectory().toString();
        File directory = new File(dirpath, "/" + getResources().getString(R.string.app_name));
        fw.walk(directory);
        adapter = new Pdf_DocsAdapter(this, docItems);
        rvDocs.setAdapter(adapter);
        rvDocs.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Starts the gallery picker with request code 1; the picked Uri is read in onActivityResult.
     */
    public void openMediaContent() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * Launches the camera only if some app can handle the capture intent. It tells that app to
     * write the full picture to the file from Utils.getCameraFilePath, which the CAMERA branch of
     * onActivityResult reads back through the same call.
     */
    public void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Utils.getCameraFilePath(Pdf_HomeActivity.this)));
            startActivityForResult(takePictureIntent, CAMERA);
        }
        isActivityResumed = true;
    }

    /**
     * Acts only on RESULT_OK; a cancelled pick or capture does nothing. Both branches advance the
     * counter the same way, store the picture through Utils.storeImage and open
     * Pdf_PolygonViewScreen with the counter and the stored path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String path = null;
        Bitmap bitmap = null;

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                selectedImage = data.getData();
                // Advances count on the first scan, or whenever it differs from the launch extra,
                // and saves it with apply. Example: count 0 becomes 1; count 2 with extra 2 stays
                // 2; count 2 with extra 0 becomes 3.
                if (count == 0) {
                    count = count + 1;
                    editor.putInt("count", count);
                    editor.apply();
                } else if (count != intentCount) {
                    count = count + 1;
                    editor.putInt("count", count);
                    editor.apply();
                }

                // Resolves the content Uri to a file path so the image can be read with a
                // FileInputStream.
                path = Utils.getRealPathFromUri(selectedImage, Pdf_HomeActivity.this);
                Log.i("GET_PATH", path);


                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                String storedPath = null;
                try (FileInputStream stream = new FileInputStream(new File(path))) {
                    // Decoded at full size in ARGB_8888. If the file cannot be read, the user is
                    // told and no next screen is started.
                    bitmap = BitmapFactory.decodeStream(stream, null, options);
                    storedPath = Utils.storeImage(bitmap, Pdf_HomeActivity.this, "count");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to open image", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The two sources use different extra keys for the stored path: imageTest1 here,
                // imageTest in the camera branch.
                Intent cInt = new Intent(this, Pdf_PolygonViewScreen.class);
                cInt.putExtra("count", count);
                cInt.putExtra("imageTest1", storedPath);
                startActivity(cInt);
            } else if (requestCode == CAMERA) {
                path = "";

                try {
                    if (count == 0) {
                        count = count + 1;
                        editor.putInt("count", count);
                        editor.apply();
                    } else if (count != intentCount) {
                        count = count + 1;
                        editor.putInt("count", count);
                        editor.apply();
                    }
                    try {

                        // Reads the capture from the same path openCamera passed as EXTRA_OUTPUT;
                        // Utils.compressImage supplies the bytes that are decoded.
                        imgDecodableString = Utils.getCameraFilePath(Pdf_HomeActivity.this).getAbsolutePath();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        byte[] byteArray = Utils.compressImage(imgDecodableString);
                        bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        path = Utils.storeImage(bitmap, Pdf_HomeActivity.this, "count");

                        Intent cInt = new Intent(Pdf_HomeActivity.this, Pdf_PolygonViewScreen.class);
                        cInt.putExtra("count", count);
                        cInt.putExtra("imageTest", path);
                        startActivity(cInt);


                    } catch (Exception e) {
                        // Any failure in reading, decoding or storing the capture shows the toast
                        // and starts no next screen.
                        e.printStackTrace();
                        Toast.makeText(this, "Unable to open image", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Catches failures from the counter update; they are only logged.
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Fills docItems from the given root in two passes. First it collects subfolders whose whole
     * name matches the app name followed by an id from helper.getAllIds; String.matches treats
     * that text as a regex. Then it adds one DocItem for each collected directory, skipping any
     * named thumbnails.
     */
    public class Filewalker {

        public void walk(File root) {
            docItems = new ArrayList<>();
            {

                Calendar today = Calendar.getInstance();
                File[] list = root.listFiles();

                if (list != null) {
                    for (File f : list) {
                        // Example: with ids 3 and 7, a folder named the app name followed by 3 is
                        // collected, while one followed by 12 is not.
                        for (int j : helper.getAllIds()) {
                            if (f.getName().matches(getResources().getString(R.string.app_name) + j))
                                fileList.add(new File(f.getAbsolutePath()));
                        }
                    }

                    for (File f : fileList) {
                        if (f.isDirectory() && !f.getName().equals("thumbnails")) {
                            docItem = null;
                            Bitmap bitmap = null;
                            // The thumbnail sits at <external root>/<app name>/thumbnails/<folder
                            // name>.jpg. If it cannot be opened, the exception is logged and the
                            // DocItem is still added with a null bitmap.
                            File thumbnail = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/thumbnails/" + f.getName() + ".jpg");

                            try (FileInputStream stream = new FileInputStream(thumbnail)) {
                                bitmap = BitmapFactory.decodeStream(stream);
                                System.out.println("File name" + thumbnail);
                                System.out.println("bitmap" + bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            docItem = new DocItem(f.getName(), bitmap);
                            docItems.add(docItem);
                        }
                    }


                }
            }
        }

    }

    /**
     * Sends the whole task to the background instead of finishing, so Back on this screen keeps
     * the activity alive.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Builds and shows a new source dialog on each fab tap, set up the same way as the one opened
     * in onCreate.
     */
    private class CameraButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Dialog dialog = new Dialog(Pdf_HomeActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.pd_custom_gal_cam_dialog);

            final ImageView camera = dialog.findViewById(R.id.camera);
            ImageView gallery = dialog.findViewById(R.id.gallery);
            gallery.setOnClickListener(v1 -> {
                openMediaContent();
            });
            camera.setOnClickListener(v1 -> {
                openCamera();
            });
            dialog.getWindow().getAttributes().dimAmount = 0f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }

    }

}
