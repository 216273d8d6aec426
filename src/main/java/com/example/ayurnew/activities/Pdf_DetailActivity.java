/*
 * Shows the JPEG pages stored in one folder under the app's directory on external storage, and
 * keeps that folder's PDF in step with them. The folder name comes from the "folder" intent extra.
 * LoadPhotos fills the shared pathList and the grid from the folder's ".jpg" files. The camera and
 * gallery buttons hand a stored copy of the new image to Pdf_PolygonViewScreen. The rename dialog
 * renames the folder's PDF, and the fab runs PDFAsyncTask, which rebuilds the PDF from pathList
 * through convertit and then returns to Pdf_HomeActivity. The path field is shared by several
 * methods, and each of them reassigns it before using it.
 */
package com.example.ayurnew.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ayurnew.R;
import com.example.ayurnew.adapters.Pdf_DetailAdapter;
import com.example.ayurnew.models.Constant;
import com.example.ayurnew.models.DetailItem;
import com.example.ayurnew.models.Utils;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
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

public class Pdf_DetailActivity extends BaseActivity implements View.OnClickListener {
    TextView tvName;
    private ImageView back;
    private EditText etPdfName;
    private View view;
    private Button ok, cancel;
    private ImageView fabGallery, fabCamera;
    private Uri selectedImage;
    /**
     * Request code for the camera intent; the gallery pick uses the literal 1 instead, and
     * onActivityResult tells the two apart by these values.
     */
    private static final int CAMERA = 152;
    /**
     * Set to the current folder and its listing in onCreate, and replaced again by every
     * LoadPhotos run.
     */
    public File file;
    public File[] listFile;
    private String imgDecodableString, path;
    public RecyclerView rvPics;
    /**
     * Absolute paths of the folder's ".jpg" files in listing order, written by LoadPhotos;
     * convertit adds one PDF page per entry in this order.
     */
    List<String> pathList;
    TextView fab;
    public String folder;
    /**
     * Base name of the folder's PDF, cut at the first dot of its file name.
     */
    private String pdfName;
    ArrayList<Bitmap> bitmaps;
    TextView rename;
    LinearLayout galleryCameraLayout;

    /**
     * Both point to the "Prefs" file, where onCreate records the open folder under "folderName".
     */
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    private File[] listFiles;
    private File directory;

    AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pd_activity_detail);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        FBBANNER();
        loadFacebookFullScreenAds(this);


        back = findViewById(R.id.back);
        tvName = findViewById(R.id.tv_name);

        // Trailing slash form of the app root; it is reassigned at the end of onCreate to the
        // folder itself.
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/";
        folder = getIntent().getStringExtra("folder");
        directory = new File(path, folder);
        listFiles = directory.listFiles();
        // When several ".pdf" files exist, the last one in listing order sets the title.
        // "report.v2.pdf" shows as "report", because the name is cut at the first dot.
        for (File file : listFiles) {
            if (file.getName().contains(".pdf")) {
                pdfName = file.getName().substring(0, file.getName().indexOf("."));
                tvName.setText(pdfName);
            }
        }

        pathList = new ArrayList<>();
        preferences = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();


        back.setOnClickListener(Pdf_DetailActivity.this);

        editor.putString("folderName", folder);
        editor.apply();
        galleryCameraLayout = findViewById(R.id.gallery_cam_layout);


        bitmaps = new ArrayList<>();

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(Pdf_DetailActivity.this);
        rvPics = findViewById(R.id.rvPics);

        File storage = Environment.getExternalStorageDirectory();
        String appName = getResources().getString(R.string.app_name);

        // Every entry counts toward the limit, the PDF included. One PDF plus 20 JPEGs makes 21
        // entries and hides the add buttons.
        file = new File(storage, "/" + appName + "/" + folder);
        listFile = file.listFiles();
        if (listFile.length < 21) {
            galleryCameraLayout.setVisibility(View.VISIBLE);
        } else {
            galleryCameraLayout.setVisibility(View.GONE);
        }
        fabCamera = findViewById(R.id.fab_camera);
        fabGallery = findViewById(R.id.fab_gallery);


        // From here on path is the folder itself, and onClick counts that folder's entries before
        // opening the camera or gallery.
        path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + folder;
        rename = findViewById(R.id.rename);

        rename.setOnClickListener(this);
        fabCamera.setOnClickListener(Pdf_DetailActivity.this);
        fabGallery.setOnClickListener(Pdf_DetailActivity.this);

        // onResume runs right after onCreate and starts another LoadPhotos, so the folder is
        // scanned twice on first start.
        new LoadPhotos(folder).execute();
    }

    /**
     * Starts only if some app can handle image capture. onActivityResult calls
     * Utils.getCameraFilePath again to find the photo, so both calls need to give the same file.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File file = Utils.getCameraFilePath(Pdf_DetailActivity.this);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, CAMERA);
        }
    }

    public void openMediaContent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.fab_camera:
                File dir1 = new File(path);
                // The limit is checked again on each tap, because the folder may have gained
                // images since onCreate set the buttons' visibility.
                if (dir1.listFiles().length < 21) {
                    openCamera();
                } else {
                    Toast.makeText(Pdf_DetailActivity.this, "Can't save image,You reach at end of limit", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fab_gallery:
                File dir2 = new File(path);
                if (dir2.listFiles().length < 21) {
                    openMediaContent();
                } else {
                    Toast.makeText(Pdf_DetailActivity.this, "Can't save image,You reach at end of limit", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rename:
                renameFile();
                break;
            case R.id.fab:
                new PDFAsyncTask().execute();
                break;
        }
    }

    /**
     * Opens a full-screen dialog prefilled with pdfName. On OK, every ".pdf" in the folder is
     * renamed to the typed text plus ".pdf", and then the folder is listed again so the title
     * shows the name that is now on disk. An empty entry gives a file named ".pdf", whose title
     * shows as empty, since its first dot is at index 0.
     */
    public void renameFile() {
        Dialog builder = new Dialog(Pdf_DetailActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = LayoutInflater.from(Pdf_DetailActivity.this).inflate(R.layout.pd_save_popup, null);
        etPdfName = view.findViewById(R.id.etPDFName);
        etPdfName.setText(pdfName);
        ok = view.findViewById(R.id.ok);
        cancel = view.findViewById(R.id.cancel);
        builder.setContentView(view);
        ok.setOnClickListener(view -> {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/";
            directory = new File(path, folder);
            listFiles = directory.listFiles();
            pdfName = etPdfName.getText().toString();
            for (File file : listFiles) {
                if (file.getName().contains(".pdf")) {
                    file.renameTo(new File(directory.getAbsolutePath(), etPdfName.getText().toString() + ".pdf"));
                }

            }
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/";
            directory = new File(path, folder);
            listFiles = directory.listFiles();
            for (File file : listFiles) {
                if (file.getName().contains(".pdf")) {
                    pdfName = file.getName().substring(0, file.getName().indexOf("."));
                    tvName.setText(pdfName);
                }

            }
            builder.dismiss();
        });
        cancel.setOnClickListener(v -> builder.dismiss());
        // With dimAmount at 0, FLAG_DIM_BEHIND has no visible effect, and the transparent
        // background leaves only the inflated layout drawn.
        builder.getWindow().getAttributes().dimAmount = 0;
        builder.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        builder.show();
    }

    /**
     * Deletes files depth first, then the directory itself, and returns only whether that last
     * delete worked. Results of the child deletes are ignored. A directory that cannot be listed
     * returns true without being deleted, and one that does not exist returns false.
     */
    public static boolean deleteDirectory(File directory) {
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (null == files) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (directory.delete());
    }

    @Override
    public void onResume() {
        super.onResume();
        new LoadPhotos(folder).execute();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and the home screen is then started again explicitly.
        super.onBackPressed();
        Intent intent = new Intent(Pdf_DetailActivity.this, Pdf_HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Each run needs a new instance, because an AsyncTask executes only once. detailItems belongs
     * to the instance, while pathList is the activity's field and is refilled on the background
     * thread.
     */
    public class LoadPhotos extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;
        private DetailItem detailItem;
        ArrayList<DetailItem> detailItems = new ArrayList<>();
        String folderName;

        public LoadPhotos(String folder) {
            folderName = folder;
        }

        @Override
        public void onPreExecute() {
            dialog = ProgressDialog.show(Pdf_DetailActivity.this, "Loading", "Loading...", true);
            dialog.show();

        }

        @Override
        public String doInBackground(String... arg0) {

            File storage = Environment.getExternalStorageDirectory();
            String appName = getResources().getString(R.string.app_name);

            file = new File(storage, "/" + appName + "/" + folderName);
            // If the folder is not a directory, pathList keeps its previous contents while the
            // grid gets an empty list.
            if (file.isDirectory()) {
                detailItems.clear();
                pathList.clear();
                listFile = file.listFiles();
                for (File file : listFile) {
                    // The match is case-sensitive and anywhere in the name, so "a.JPG" is skipped
                    // and "a.jpg.bak" is included.
                    if (file.getName().contains(".jpg")) {
                        pathList.add(file.getAbsolutePath());
                        detailItem = new DetailItem(file.getAbsolutePath());
                        detailItems.add(detailItem);
                    }

                }

            }
            // onPostExecute ignores this result and reads detailItems directly.
            return String.valueOf(bitmaps);
        }

        @Override
        public void onPostExecute(String result) {

            // A new adapter is built on each load, so the grid always shows the latest scan; it
            // uses two columns.
            final Pdf_DetailAdapter adapter = new Pdf_DetailAdapter(Pdf_DetailActivity.this, detailItems, folderName);
            rvPics.setLayoutManager(new GridLayoutManager(Pdf_DetailActivity.this, 2));
            runOnUiThread(() -> adapter.notifyDataSetChanged());
            rvPics.setAdapter(adapter);
            dialog.dismiss();
        }
    }

    /**
     * Rewrites each ".pdf" in the folder in place. One page is added per image in pathList, and
     * the file is overwritten only once the whole PDF is built. Any exception is printed and
     * gives false, so PDFAsyncTask tells the user and stays.
     */
    public boolean convertit(String folderName) {
        Document document = null;
        try {
            document = new Document(PageSize.A4, 5, 5, 5, 5);
            String root = Environment.getExternalStorageDirectory().toString();
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/";
            File file = new File(path, folderName);
            File[] listFile = file.listFiles();
            for (File file1 : listFile) {
                if (file1.getName().contains(".pdf")) {
                    if (file1.exists()) {
                        String appName = getResources().getString(R.string.app_name);
                        String name = file1.getName(), folder = folderName;
                        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
                        PdfWriter.getInstance(document, pdf);
                        document.open();
                        for (int i = 0; i < pathList.size(); i++) {
                            // iText ignores newPage on a still empty page, so the first image
                            // lands on page one and each later image starts a new page.
                            document.newPage();
                            Image image = Image.getInstance(pathList.get(i));
                            // Fits the image to the whole A4 page, 595 by 842 points, ignoring the
                            // 5 point margins. A 1000 by 2000 image scales by min(595/1000,
                            // 842/2000) = 0.421 to 421 by 842, then is placed at x = (595 - 421) /
                            // 2 = 87, y = 0.
                            image.scaleToFit(document.getPageSize().getWidth(), document.getPageSize().getHeight());
                            image.setAlignment(Image.ALIGN_CENTER);
                            image.setAbsolutePosition((PageSize.A4.getWidth() - image.getScaledWidth()) / 2, (PageSize.A4.getHeight() - image.getScaledHeight()) / 2);
                            document.add(image);
                        }
                        // With an empty pathList no page gets content, and iText fails on closing
                        // a document with no pages, so the method returns false.
                        document.close();
                        // Writes to the same name the PDF already has, through the same root, app
                        // and folder path that was listed above.
                        try (FileOutputStream out = new FileOutputStream(root + "/" + appName + "/" + folder + "/" + name)) {
                            pdf.writeTo(out);
                        }
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Shows a progress dialog while convertit runs off the main thread. On success it goes home
     * and clears the compressor cache; on failure it shows a toast and the activity stays open.
     */
    private class PDFAsyncTask extends AsyncTask<Void, Void, Boolean> {

        ProgressDialog pdLoading = new ProgressDialog(Pdf_DetailActivity.this);

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            pdLoading.setMessage("Saving as PDF...");
            pdLoading.show();
        }

        @Override
        public Boolean doInBackground(Void... arg0) {
            // Uses the folder field and whatever pathList the latest LoadPhotos left.
            return convertit(folder);
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            pdLoading.dismiss();
            if (!result) {
                Toast.makeText(Pdf_DetailActivity.this, "Unable to save PDF", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Pdf_DetailActivity.this, Pdf_HomeActivity.class);
            startActivity(intent);
            finish();
            // getExternalCacheDir returns null when external storage is unavailable, so the
            // internal cache is used instead. The "ImageCompressor" folder is removed only after a
            // successful save.
            File cacheDir = getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = getCacheDir();
            }
            String root = cacheDir.getAbsolutePath();
            File imageFileFolder = new File(root + "/" + "ImageCompressor");
            deleteDirectory(imageFileFolder);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == 1) {
                selectedImage = data.getData();
                // Resolves the picked content URI to a file path so the image can be read with a
                // FileInputStream.
                String path = Utils.getRealPathFromUri(selectedImage, Pdf_DetailActivity.this);

                Log.i("GET_PATH", path);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes the gallery image at full size with 4 bytes per pixel, so large photos
                // take much memory.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap b;
                String storedPath = null;
                try (FileInputStream stream = new FileInputStream(new File(path))) {
                    b = BitmapFactory.decodeStream(stream, null, options);
                    storedPath = Utils.storeImage(b, Pdf_DetailActivity.this, "count");

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to open image", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Pdf_DetailActivity.this, Pdf_PolygonViewScreen.class);
                intent.putExtra("edit", "edit");
                intent.putExtra("imageTest1", storedPath);

                intent.putExtra("folder", folder);
                startActivity(intent);
            } else if (requestCode == CAMERA) {

                // Any failure while reading, compressing or storing the photo ends in a toast, and
                // no editor is opened.
                try {
                    imgDecodableString = Utils.getCameraFilePath(Pdf_DetailActivity.this).getAbsolutePath();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    Bitmap b;

                    // The photo is compressed by Utils first and then decoded from the returned
                    // bytes.
                    byte[] output = Utils.compressImage(imgDecodableString);
                    b = BitmapFactory.decodeByteArray(output, 0, output.length);
                    String storedPath = Utils.storeImage(b, Pdf_DetailActivity.this, "count");
                    Intent intent = new Intent(Pdf_DetailActivity.this, Pdf_PolygonViewScreen.class);

                    intent.putExtra("edit", "edit");
                    intent.putExtra("imageTest", storedPath);
                    intent.putExtra("folder", folder);

                    startActivity(intent);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        Toast.makeText(this, "Unable to open image", Toast.LENGTH_SHORT).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Creates a 50 dp banner with the id from Constant, puts it into layout_AdView and starts
     * loading it; onDestroy releases it.
     */
    public void FBBANNER() {

        LinearLayout layout = findViewById(R.id.layout_AdView);
        adView = new AdView(this, Constant.fb_banner_id, AdSize.BANNER_HEIGHT_50);
        layout.addView(adView);
        adView.loadAd();
    }

    @Override
    public void onDestroy() {
        // adView is null only if onDestroy runs before FBBANNER has been called.
        if (adView != null) {
            adView.destroy();
        }
        System.gc();
        super.onDestroy();
    }


}
