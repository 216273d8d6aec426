/*
 * Shows the images of one folder in a two-column grid, lets the user add images from the camera or
 * the gallery, and saves the listed images as one PDF. onCreate picks the working folder from the
 * "folderName" preference, or else from the intent extras. Each onResume runs LoadPhotos, which
 * fills pathList and the adapter items. It gets them either by listing the .jpg files in that
 * folder or from DBHelper paths keyed by the "count" preference. The save button opens a name
 * dialog whose OK starts PDFAsyncTask; it hands pathList to convertit, so the PDF's pages are
 * whatever the last completed load found. Camera and gallery results are decoded, stored through
 * Utils.storeImage and passed on to Pdf_PolygonViewScreen.
 */
package com.example.ayurnew.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ayurnew.R;
import com.example.ayurnew.adapters.Pdf_ShowImageAdatper;
import com.example.ayurnew.helper.DBHelper;
import com.example.ayurnew.models.Constant;
import com.example.ayurnew.models.DetailItem;
import com.example.ayurnew.models.Utils;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Pdf_ShowImageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView fab;
    private ImageView fabCamera, fabGallery;

    private GridLayoutManager layoutManager;
    public RecyclerView rvPics;
    public Pdf_ShowImageAdatper adapter;

    private Uri selectedImage;
    private Uri uri;
    /**
     * Request code for the camera intent; the gallery uses 1, and onActivityResult tells the two
     * results apart by these values.
     */
    private static final int CAMERA = 152;
    String imgDecodableString = null;
    private EditText etPdfName;
    private TextView tvName;
    private ProgressDialog pdLoading;
    String text;
    Button ok, cancel;
    /**
     * Intent extra; when it is null and no folder preference is set, the folder comes from the
     * "path" and "name" extras instead.
     */
    String directory_name;
    File[] listFile;
    File file;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Absolute folder path used for the image limit check; folder holds the "folderName"
     * preference, where an empty string means no folder is chosen.
     */
    String path;
    String folder;
    String lastWord;
    /**
     * Reloaded from the "count" preference before each use; convertit sets it to 0, so readers
     * must not rely on its value afterwards.
     */
    public int count;
    /**
     * Counter kept in the "save" preference, raised by one each time the save dialog opens.
     */
    private int save;
    DBHelper helper;
    /**
     * Image paths in display order, written by LoadPhotos on a background thread and read by
     * convertit on another; PDF pages follow this order.
     */
    List<String> pathList;

    public InterstitialAd mInterstitialAd;
    public NativeAd nativeAd;
    AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pd_activity_show_image);
        // Default VM policy so that file:// URIs can be handed to the camera app
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        FBBANNER();
        loadFacebookFullScreenAds(Pdf_ShowImageActivity.this);

        pdLoading = new ProgressDialog(this);
        pdLoading.setMessage("Loading");

        back = findViewById(R.id.back);
        tvName = findViewById(R.id.tv_name);
        pathList = new ArrayList<>();
        helper = new DBHelper(this);

        directory_name = getIntent().getStringExtra("directory_name");

        preferences = getSharedPreferences("Prefs", MODE_PRIVATE);
        // An empty default stands for "no folder chosen" in the checks below.
        folder = preferences.getString("folderName", "");

        editor = preferences.edit();

        // matches("") is true only for the empty string, because the regex must match the whole
        // input. The order of choice is the saved folder name, then the directory_name extra, then
        // the parent of the "path" extra.
        if (!folder.matches("")) {
            path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + folder;
            tvName.setText(folder);
        } else {
            if (directory_name == null) {
                path = getIntent().getStringExtra("path");
                // Only the parent directory is kept, e.g. ".../Docs/a.jpg" becomes ".../Docs".
                path = new File(path).getParent();
                lastWord = getIntent().getStringExtra("name");
                tvName.setText(lastWord);
            } else {
                path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + directory_name;
                tvName.setText(directory_name);
            }
        }

        back.setOnClickListener(this);

        fab = findViewById(R.id.fab);
        fabCamera = findViewById(R.id.fab_camera);
        fabGallery = findViewById(R.id.fab_gallery);
        fabCamera.setOnClickListener(this);
        fabGallery.setOnClickListener(this);
        fab.setOnClickListener(this);

        rvPics = findViewById(R.id.rvPics);
        // Two columns; onPostExecute of LoadPhotos installs a fresh manager of the same shape
        // again.
        layoutManager = new GridLayoutManager(this, 2);
        rvPics.setLayoutManager(layoutManager);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                onBackPressed();
                break;

            case R.id.fab:
                // The default is the current count, 0 unless set earlier. On the first save with
                // no stored value and count 0, "save" becomes 1.
                save = preferences.getInt("save", count);

                save++;
                editor.putInt("save", save);
                editor.apply();

                final Dialog dialog = new Dialog(Pdf_ShowImageActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = LayoutInflater.from(this);
                @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.pd_save_popup, null);
                etPdfName = popupView.findViewById(R.id.etPDFName);
                // Prefilled with the title shown on screen, so the default PDF name is the folder
                // name.
                etPdfName.setText(tvName.getText().toString());
                ok = popupView.findViewById(R.id.ok);
                cancel = popupView.findViewById(R.id.cancel);
                dialog.setContentView(popupView);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Captured into a field before the task starts, because doInBackground
                        // reads text rather than the widget.
                        text = etPdfName.getText().toString();
                        new PDFAsyncTask().execute();

                        dialog.dismiss();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // No dimming and a transparent window background, so only the popup layout itself
                // is visible over the screen.
                dialog.getWindow().setDimAmount(0);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                break;

            case R.id.fab_camera:
                // listFiles counts every entry in the folder, not only .jpg files. At 20 entries a
                // capture is still allowed; at 21 it is refused.
                if (new File(path).listFiles().length < 21) {
                    openCamera();
                } else {
                    Toast.makeText(this, "Can't save image,You reach at end of limit", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.fab_gallery:
                // Same 21-entry limit as the camera button.
                if (new File(path).listFiles().length < 21) {
                    openMediaContent();
                } else {
                    Toast.makeText(this, "Can't save image,You reach at end of limit", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so the grid reloads each time. The constructor
        // argument is stored, but doInBackground reads the outer folder field.
        LoadPhotos photos = new LoadPhotos(folder);
        photos.execute();

    }

    /**
     * Builds detailItems and pathList off the UI thread, then replaces the adapter on the UI
     * thread in onPostExecute.
     */
    public class LoadPhotos extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        ArrayList<DetailItem> detailItems = new ArrayList<>();
        private DetailItem detailItem;
        String folderName;

        public LoadPhotos(String folderName) {
            this.folderName = folderName;
        }

        @Override
        public void onPreExecute() {
            // ProgressDialog.show already displays an indeterminate dialog; it is dismissed at the
            // end of onPostExecute.
            dialog = ProgressDialog.show(Pdf_ShowImageActivity.this, "Loading", "Loading...", true);
            dialog.show();
        }

        @Override
        public String doInBackground(String... args) {

            // Reads the activity's folder field, not this task's folderName.
            if (!folder.matches("")) {
                String extStoragePath = Environment.getExternalStorageDirectory().toString();
                // Assigns the activity's file field; its string form is what doInBackground
                // returns.
                file = new File(extStoragePath, "/" + getResources().getString(R.string.app_name) + "/" + folder);

                if (file.isDirectory()) {
                    // Cleared before refilling, so repeated loads do not duplicate entries.
                    pathList.clear();
                    detailItems.clear();
                    listFile = file.listFiles();

                    for (File file2 : listFile) {
                        // contains is case-sensitive and matches anywhere in the name, so "a.JPG"
                        // is skipped while "a.jpg.bak" is kept.
                        if (file2.getName().contains(".jpg")) {
                            pathList.add(file2.getAbsolutePath());
                            detailItem = new DetailItem(file2.getAbsolutePath());
                            detailItems.add(detailItem);
                        }

                        // Posts a refresh of the previous adapter, if there is one, to the UI
                        // thread once per directory entry.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.refresh();
                                }
                            }
                        });
                    }
                }

            } else {
                // With no folder chosen, DBHelper supplies the paths for the stored count. Files
                // no longer on disk, and names without ".jpg", are dropped.
                count = preferences.getInt("count", count);

                pathList.clear();

                for (String imgPath : helper.getAllPath(count)) {

                    File file = new File(imgPath);

                    if (file.exists()) {
                        if (file.getName().contains(".jpg")) {
                            pathList.add(file.getAbsolutePath());
                            detailItem = new DetailItem(file.getAbsolutePath());
                            detailItems.add(detailItem);
                        }
                    }
                }
            }

            // onPostExecute ignores this value.
            return String.valueOf(file);
        }

        @Override
        public void onPostExecute(String arg) {
            // A new adapter is made on every load, from this task's own detailItems list.
            adapter = new Pdf_ShowImageAdatper(Pdf_ShowImageActivity.this, detailItems, directory_name);
            rvPics.setLayoutManager(new GridLayoutManager(Pdf_ShowImageActivity.this, 2));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.refresh();
                }
            });
            rvPics.setAdapter(adapter);

            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen; the home screen is then started explicitly.
        startActivity(new Intent(this, Pdf_HomeActivity.class));
        finish();
    }

    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no app can handle image capture.
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Utils.getCameraFilePath(this)));
            startActivityForResult(intent, CAMERA);
        }
    }

    public void openMediaContent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 1 marks a gallery pick in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Writes the PDF off the UI thread. Afterwards it records count in the database, clears the
     * folderName preference and returns home; if the PDF could not be written, the user is told
     * and this screen stays.
     */
    private class PDFAsyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * This task's own dialog, separate from the activity's pdLoading field of the same name.
         */
        ProgressDialog pdLoading = new ProgressDialog(Pdf_ShowImageActivity.this);

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("Saving as PDF...");
            // No dialog is shown once the activity is finishing.
            if (!isFinishing()) {
                pdLoading.show();
            }
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // Uses the same order of choice as onCreate to pick the folder the PDF is written
            // into.
            if (!folder.matches("")) {
                return convertit(folder, text);
            } else {
                if (directory_name == null) {
                    return convertit(lastWord, text);
                } else {
                    return convertit(directory_name, text);
                }
            }
        }

        @Override
        public void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            if (!saved) {
                pdLoading.dismiss();
                Toast.makeText(Pdf_ShowImageActivity.this, "Unable to save PDF", Toast.LENGTH_SHORT).show();
                return;
            }
            // convertit set count to 0, so it is read back from preferences; if that preference is
            // missing, 0 is inserted.
            count = preferences.getInt("count", count);
            helper.insertId(count);

            // Clearing the folder name means the next visit to this screen takes its folder from
            // the intent extras.
            editor.putString("folderName", "");
            editor.apply();

            pdLoading.dismiss();
            startActivity(new Intent(Pdf_ShowImageActivity.this, Pdf_HomeActivity.class));
            finish();
        }
    }

    /**
     * Writes one A4 page per entry of pathList, in list order, to
     * <app_name>/<foldername>/<filename>.pdf on external storage. The file is written only once
     * the whole PDF is built. Any exception is printed and gives false.
     */
    public boolean convertit(String foldername, String filename) {
        try {
            count = 0;
            // A4 with a 5-point margin on each side.
            Document document = new Document(PageSize.A4, 5, 5, 5, 5);
            String outpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + foldername + "/" + filename + ".pdf";
            // The PDF is built in memory first; a failure on any page leaves nothing on disk.
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            PdfWriter.getInstance(document, pdf);
            document.open();

            for (int k = 0; k < pathList.size(); k++) {
                document.newPage();
                Image image = Image.getInstance(pathList.get(k));
                Log.i("PAGE_WD", String.valueOf(document.getPageSize().getWidth()));
                Log.i("PAGE_HE", String.valueOf(document.getPageSize().getHeight()));

                // scaleToFit keeps the aspect ratio within the full page size and ignores the
                // margins. A 1000×1000 image on A4 (595×842 points) becomes 595×595.
                image.scaleToFit(document.getPageSize().getWidth(), document.getPageSize().getHeight());
                image.setAlignment(Image.ALIGN_CENTER);

                // Centers the image by absolute coordinates, which take precedence over the
                // alignment. For the 595×595 example, x = (595−595)/2 = 0 and y = (842−595)/2 =
                // 123.5.
                image.setAbsolutePosition((PageSize.A4.getWidth() - image.getScaledWidth()) / 2, (PageSize.A4.getHeight() - image.getScaledHeight()) / 2);
                image.setAlignment(Image.ALIGN_CENTER);

                document.add(image);
            }

            document.close();
            // try-with-resources closes the file. If the folder does not exist, opening the stream
            // throws and the method returns false.
            try (FileOutputStream out = new FileOutputStream(outpath)) {
                pdf.writeTo(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);

        // Cancelled or failed picks and captures are ignored.
        if (resultCode == RESULT_OK) {

            if (requestCode == 1) {
                selectedImage = dataIntent.getData();
                // Turns the gallery content URI into a file path that can be opened directly.
                String imagePath = Utils.getRealPathFromUri(selectedImage, this);
                Log.i("GET_PATH", imagePath);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Full-colour decode with no downsampling.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                Bitmap resultBitmap = null;
                String storedPath = null;
                try (FileInputStream stream = new FileInputStream(new File(imagePath))) {
                    // When the file cannot be read, the user is told and this screen stays.
                    resultBitmap = BitmapFactory.decodeStream(stream, null, options);
                    storedPath = Utils.storeImage(resultBitmap, this, "count");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to open image", Toast.LENGTH_SHORT).show();
                    return;
                }


                // Gallery results go under the extra key "imageTest1"; camera results use
                // "imageTest".
                Intent intent = new Intent(this, Pdf_PolygonViewScreen.class);
                intent.putExtra("imageTest1", storedPath);
                startActivity(intent);

            } else if (requestCode == CAMERA) {
                String storedPath;
                try {
                    File file = Utils.getCameraFilePath(this);
                    imgDecodableString = file.getAbsolutePath();

                    Bitmap resultBitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;

                    // The bitmap is decoded from the bytes Utils.compressImage returns, not from
                    // the captured file directly.
                    byte[] imageByte = Utils.compressImage(imgDecodableString);
                    resultBitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);

                    storedPath = Utils.storeImage(resultBitmap, this, "count");

                    // Reached only when every step above succeeded. On any failure the exception
                    // is printed, the user is told and this screen stays.
                    Intent intent = new Intent(this, Pdf_PolygonViewScreen.class);
                    intent.putExtra("imageTest", storedPath);
                    startActivity(intent);
                } catch (Exception e) {
                    // Inner try so that a failure while reporting the error is only printed.
                    try {
                        e.printStackTrace();
                        Toast.makeText(this, "Unable to open image", Toast.LENGTH_SHORT).show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            }
        }
    }


    /**
     * Adds a 50 dp banner into layout_AdView and starts loading it; onDestroy releases it.
     */
    public void FBBANNER(){
        LinearLayout linearLayout = findViewById(R.id.layout_AdView);
        adView = new AdView(this, Constant.fb_banner_id, AdSize.BANNER_HEIGHT_50);
        linearLayout.addView(adView);
        adView.loadAd();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
