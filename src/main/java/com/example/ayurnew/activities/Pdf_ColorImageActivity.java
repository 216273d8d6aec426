/*
 * Lets the user pick one of five looks for a scanned page image, then saves the chosen version and
 * opens the next screen. onCreate loads a screen-sized copy of the image file into `original`, and
 * each filter tap rebuilds `transformed` from it and shows it in the large preview. Submit passes
 * `transformed` to saveImage, which writes it through a temporary file. It then either overwrites
 * an existing file via writeFile or writes a new JPEG in the background with
 * SaveImageToStorageAsynTask. The `directory`, `fos`, `path` and `directoryName` fields are shared
 * between these steps, so the order in which they are set matters.
 */
package com.example.ayurnew.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicConvolve3x3;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.ayurnew.R;
import com.example.ayurnew.helper.DBHelper;
import com.example.ayurnew.models.Constant;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Pdf_ColorImageActivity extends BaseActivity implements View.OnClickListener {

    ImageView actual_image;
    /**
     * The bitmap that submit will save; it is null only if getBitmap failed, in which case submit
     * falls back to `original`.
     */
    private Bitmap transformed;
    ImageView ivNormal, ivBlackWhite, ivEnhace, ivGray, ivLighten;
    private TextView fab;
    private String dir, file_name;
    public String folder;
    private Bitmap bitmap;
    /**
     * The decoded source image, never modified; every filter reads from it.
     */
    private Bitmap original;
    private Uri uri;
    public FileOutputStream fos;
    public File directory, mypath;
    public String directoryName, edit;
    /**
     * Read from the "count" preference and used both as a suffix for the new-folder name and as
     * the id passed to the database insert; nothing here changes it.
     */
    int count;
    public String path;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    DBHelper dbHelper;
    AdView adView;
    FrameLayout sourceFrame;
    /**
     * Static and shared by every call of setBlackAndWhite; it is reallocated on each call, so it
     * only holds the most recent result.
     */
    static Mat imageMat;
    private String imagePath;
    /**
     * Counts submits on this instance; it is never reset, so a second tap on submit does nothing.
     */
    private int saveCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, or requesting a window feature fails.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.pd_layout_scanned_image);
        FBBANNER();
        loadFacebookFullScreenAds(this);
        dbHelper=new DBHelper(this);
        sourceFrame = findViewById(R.id.sourceFrame);
        preferences = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Extras and preferences decide where saveImage writes: `file_name` selects overwrite
        // mode, `folder` (from preferences) takes priority over `dir`, and a non-null `edit` makes
        // the background save reuse `folder`.
        dir = getIntent().getStringExtra("directory");
        count = preferences.getInt("count", 0);
        actual_image = findViewById(R.id.img11);
        fab = findViewById(R.id.submit);
        imagePath = getIntent().getStringExtra("image");
        uri = Uri.fromFile(new File(imagePath));
        file_name = getIntent().getStringExtra("file_name");
        folder = preferences.getString("folderName", "");
        edit = getIntent().getStringExtra("edit");

        ivBlackWhite = findViewById(R.id.myImageViewBW);
        ivLighten = findViewById(R.id.myImageViewLighten);
        ivGray = findViewById(R.id.myImageViewGray);
        ivNormal = findViewById(R.id.myImageViewNormal);
        ivEnhace = findViewById(R.id.myImageViewEnhance);

        // `original` must be loaded before any filter runs. The screen opens with black-and-white
        // already applied, so a submit without picking a filter saves that version.
        this.original = getBitmap();
        this.transformed = setBlackAndWhite(original);
        actual_image.setImageBitmap(transformed);
        // Runs after all five thumbnails are found, since highlighting one clears the tint on the
        // other four.
        setColorFilter(ivBlackWhite);

        fab.setOnClickListener(this);
        ivGray.setOnClickListener(this);
        ivBlackWhite.setOnClickListener(this);
        ivNormal.setOnClickListener(this);
        ivEnhace.setOnClickListener(this);
        ivLighten.setOnClickListener(this);
    }

    /**
     * Shows a new filter result in the preview and moves the highlight to the tapped thumbnail.
     * Both Glide caches are skipped, so each newly built bitmap is displayed rather than a cached
     * earlier one.
     */
    public void setBitmapAndFilter(Bitmap transformed, ImageView iv) {
        Glide.with(this)
                .asBitmap()
                .load(transformed)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                .into(actual_image);
        setColorFilter(iv);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Save only once per screen
                if (saveCount == 0) {
                    if (this.transformed != null)
                        saveImage(transformed);
                    else
                        saveImage(original);
                    // Counted even if the save fails later, so a failed save cannot be retried
                    // from this screen.
                    saveCount++;
                }
                break;

            case R.id.myImageViewGray:
                // Filters always start from `original`, never from `transformed`, so picking one
                // after another does not stack effects.
                this.transformed = toGrayscale(original);
                setBitmapAndFilter(transformed, ivGray);
                break;

            case R.id.myImageViewNormal:
                // Uses the same object as `original`, so saving the normal look saves the decoded
                // source itself.
                this.transformed = original;
                setBitmapAndFilter(transformed, ivNormal);
                break;

            case R.id.myImageViewBW:
                this.transformed = setBlackAndWhite(original);
                setBitmapAndFilter(transformed, ivBlackWhite);
                break;

            case R.id.myImageViewEnhance:
                // The kernel weights sum to 1 (5 − 4), so flat areas stay the same: a flat region
                // of 100 gives 5·100 − 4·100 = 100. Edges get stronger: a center of 120 with
                // neighbors of 100 gives 600 − 400 = 200.
                this.transformed = sharpenImage(original, new float[]
                        {0.0f, -1.0f, 0.0f, -1.0f, 5.0f, -1.0f, 0.0f, -1.0f, 0.0f});
                setBitmapAndFilter(transformed, ivEnhace);
                break;
            case R.id.myImageViewLighten:
                this.transformed = toLightenBitmap(original);
                setBitmapAndFilter(transformed, ivLighten);
                break;
        }

    }

    /**
     * Runs a 3×3 convolution with the given nine coefficients over every RGBA channel of `bitmap`
     * and returns a new bitmap of the same size. A new RenderScript context is made per call and
     * destroyed at the end.
     */
    public Bitmap sharpenImage(Bitmap bitmap, float[] chooseEffect) {
        Bitmap bmOut = Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(this);

        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, bmOut);

        ScriptIntrinsicConvolve3x3 convolution
                = ScriptIntrinsicConvolve3x3.create(rs, Element.U8_4(rs));

        convolution.setInput(allIn);
        convolution.setCoefficients(chooseEffect);

        // Writes into the output allocation; copyTo then moves the pixels into `bmOut`, which is
        // what gets returned.
        convolution.forEach(allOut);

        allOut.copyTo(bmOut);

        rs.destroy();

        return bmOut;
    }

    /**
     * Converts the bitmap to a Mat, reduces it to one gray channel, then thresholds each pixel
     * against its own neighborhood. The output is a new ARGB bitmap with the input's size.
     */
    public static Bitmap setBlackAndWhite(final Bitmap bitmap) {
        imageMat = new Mat();
        Utils.bitmapToMat(bitmap, imageMat, true);
        // Sized before the color conversion; the conversion keeps width and height, so the size
        // still matches.
        Bitmap grayBitmap = Bitmap.createBitmap(imageMat.width(), imageMat.height(), Bitmap.Config.ARGB_8888);
        Imgproc.cvtColor(imageMat, imageMat, Imgproc.COLOR_BGR2GRAY);
        // Adaptive threshold turns the grayscale image into black and white
        Imgproc.adaptiveThreshold(imageMat, imageMat, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 35, 9);
        // The single-channel result is written into the ARGB bitmap as gray pixels.
        Utils.matToBitmap(imageMat, grayBitmap, true);
        return grayBitmap;
    }

    /**
     * Draws the bitmap through a lighting filter into a new bitmap of the same size.
     */
    public Bitmap toLightenBitmap(Bitmap bitmap) {
        Bitmap bmpLighten = Bitmap
                .createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpLighten);
        Paint paint = new Paint();
        // The multiplier keeps every channel as it is and the add term raises R, G and B by 0x33
        // (51), clamped at 255. A channel of 100 becomes 151, and 230 becomes 255.
        paint.setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0x00333333));
        c.drawBitmap(bitmap, 0, 0, paint);
        return bmpLighten;
    }

    public Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        Bitmap bmpGrayscale = Bitmap
                .createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // A saturation of 0 maps each pixel to a weighted gray of its RGB channels; alpha is kept.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Writes `bt` to a temporary file through the models Utils helper and reloads it as `b`. It
     * then chooses between overwriting the target file and creating a new one, and finally empties
     * the folder that holds the temporary file.
     */
    private void saveImage(Bitmap bt) {
        path = com.example.ayurnew.models.Utils.storeImage(bt,this, String.valueOf(System.currentTimeMillis()));
        Log.i("PTH1523545",path);
        Bitmap b = BitmapFactory.decodeFile(path);
        Log.i("FINAL_B", String.valueOf(b.getWidth()));
        Log.i("FINAL_B", String.valueOf(b.getHeight()));
        // `count` comes from preferences with a default of 0, so this usually yields the app name
        // plus a number, e.g. count 3 gives name + "3".
        directoryName = getResources().getString(R.string.app_name);
        if (count >= 0)
            directoryName += count;
        String uniqueString = String.valueOf((int) (new Date().getTime() / 1000));
        // With no `file_name` extra the image is always saved as a new file.
        if (file_name == null) {
            new SaveImageToStorageAsynTask(uniqueString, b).execute();
        } else {
            // `folder` takes priority over `dir`. If both are empty, `directory` keeps whatever
            // value it had before.
            if (!folder.matches("")) {
                directory = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/", folder);
            } else if (dir != null) {
                String appRoot = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
                directory = new File(appRoot, dir);
            }
            File f = new File(directory, file_name);
            // An existing file is overwritten in place with `b`. Otherwise the background task
            // writes a new JPEG.
            if (f.exists()) {
                writeFile(file_name, b);
            } else
                new SaveImageToStorageAsynTask(uniqueString, b).execute();
        }
        // The task's constructor has already read `path` synchronously by this point, so its
        // bitmap is loaded before this folder is emptied. Only the folder's contents are removed,
        // not the folder itself.
        DeleteRecursive(new File(path.substring(0, path.lastIndexOf("/") + 1)));
    }

    /**
     * Removes every file and subfolder inside `fileOrDirectory`, depth-first so each directory is
     * empty before it is deleted.
     */
    public void DeleteRecursive(File fileOrDirectory) {
        for (File child : fileOrDirectory.listFiles()) {
            if (child.isDirectory()) {
                DeleteRecursive(child);
            }
            child.delete();
        }
    }

    /**
     * Overwrites the file in place, then opens the detail screen for `folder`, or the image list
     * for `dir` when `folder` is empty. The quality value has no effect for PNG. If the write
     * fails, the user is told and this screen stays.
     */
    public void writeFile(String filename, Bitmap bitmap_new) {
        String appRoot = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
        if (!folder.matches("")) {
            directory = new File(appRoot, folder);
            try {
                fos = new FileOutputStream(new File(directory, filename));
                bitmap_new.compress(Bitmap.CompressFormat.PNG, 50, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Unable to save image", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent_detail = new Intent(this, Pdf_DetailActivity.class);
            intent_detail.putExtra("folder", folder);
            startActivity(intent_detail);
        } else {
            directory = new File(appRoot, dir);
            try {
                fos = new FileOutputStream(new File(directory, filename));
                bitmap_new.compress(Bitmap.CompressFormat.PNG, 50, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Unable to save image", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent_detail = new Intent(this, Pdf_ShowImageActivity.class);
            intent_detail.putExtra("directory_name", dir);
            startActivity(intent_detail);
        }

    }

    /**
     * Decodes the image at `uri` scaled down to about screen size and stores it in `bitmap`. On an
     * I/O error it returns the field's previous value, which is null on the first call.
     */
    private Bitmap getBitmap() {

        File f = new File(uri.getPath());
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first pass reads only the image dimensions, which the sample-size calculation needs;
        // the second pass decodes the pixels.
        opt.inJustDecodeBounds = true;
        try {
            FileInputStream stream = new FileInputStream(f);
            BitmapFactory.decodeStream(stream, null, opt);
            stream.close();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            opt.inSampleSize = com.example.ayurnew.models.Utils.calculateInSampleSize(opt, displayMetrics.widthPixels, displayMetrics.heightPixels);
            opt.inJustDecodeBounds = false;
            // A fresh stream is opened because the bounds pass consumed the first one.
            stream = new FileInputStream(new File(uri.getPath()));
            Bitmap preview_bitmap = BitmapFactory.decodeStream(stream, null, opt);
            stream.close();
            this.bitmap = Bitmap.createBitmap(preview_bitmap, 0, 0, preview_bitmap.getWidth(), preview_bitmap.getHeight(),
                    null, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Finds which filter a thumbnail stands for by comparing its drawable's constant state with
     * each filter resource, then tints it and clears the other four. A thumbnail whose drawable
     * matches none of them is left unchanged.
     */
    public void setColorFilter(ImageView v) {
        if (v.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.normal).getConstantState()) {
            setColorFilter(v, ivEnhace, ivBlackWhite, ivGray, ivLighten);
        } else if (v.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.enhance).getConstantState()) {
            setColorFilter(v, ivNormal, ivBlackWhite, ivGray, ivLighten);
        } else if (v.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.b_and_w).getConstantState()) {
            setColorFilter(v, ivNormal, ivEnhace, ivGray, ivLighten);
        } else if (v.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.gray).getConstantState()) {
            setColorFilter(v, ivNormal, ivEnhace, ivBlackWhite, ivLighten);
        } else if (v.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.lighten).getConstantState()) {
            setColorFilter(v, ivNormal, ivEnhace, ivBlackWhite, ivGray);
        }
    }

    /**
     * Applies a multiply tint to `v1`'s drawable and removes any tint from the remaining four.
     */
    public void setColorFilter(ImageView v1, ImageView v2, ImageView v3, ImageView v4, ImageView v5) {
        v1.getDrawable().setColorFilter(new
                PorterDuffColorFilter(Color.parseColor("#27BDFF"), PorterDuff.Mode.MULTIPLY));
        v2.getDrawable().clearColorFilter();
        v3.getDrawable().clearColorFilter();
        v4.getDrawable().clearColorFilter();
        v5.getDrawable().clearColorFilter();
    }

    /**
     * Saves a new JPEG on a background thread while a progress dialog shows, records it in the
     * database, then opens the next screen.
     */
    private class SaveImageToStorageAsynTask extends AsyncTask<String, Void, Bitmap> {
        String namenew = "Images";
        Bitmap bitmapImage;
        final ProgressDialog pdLoading = new ProgressDialog(Pdf_ColorImageActivity.this);

        /**
         * The bitmap that gets saved is the one reloaded from the compressed copy of the `path`
         * file. This work runs on the calling thread, before saveImage empties the temporary
         * folder.
         */
        public SaveImageToStorageAsynTask(String name, Bitmap image) {
            this.namenew = name;
            File compressed = null;
            try {
                compressed = com.example.ayurnew.models.Utils.getCompressed(Pdf_ColorImageActivity.this, path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Uri uri1 = Uri.fromFile(compressed);
            try {
                bitmapImage = com.example.ayurnew.models.Utils.getBitmap(Pdf_ColorImageActivity.this, uri1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("Saving");
            pdLoading.show();
        }

        @Override
        public Bitmap doInBackground(String... params) {
            // The app's root directory. A local, since saveImage reads the `path` field after
            // execute() to empty the temporary folder.
            String path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
            // An `edit` extra saves into the existing folder; otherwise it saves into the
            // counter-based directory set in `saveImage`.
            if (edit != null) {
                // Reuses the preference folder when editing; otherwise it uses the counter-based
                // `directoryName` set in saveImage.
                directory = new File(path, folder);
            } else {
                directory = new File(path, directoryName);
            }
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // Whole seconds since the epoch, e.g. 1234567890123 ms gives "1234567890.jpg". Two
            // saves within the same second into one folder would get the same name.
            String uniqueString = String.valueOf((int) (new Date().getTime() / 1000));
            mypath = new File(directory, uniqueString + ".jpg");
            try {
                fos = new FileOutputStream(mypath);
                // A quality of 10 gives strong JPEG compression. The bitmap is recycled right
                // after writing and must not be used again.
                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 10, fos);
                fos.close();
                bitmapImage.recycle();
               // Runs only if the write succeeded. On any exception the error is logged, and
               // onPostExecute still dismisses the dialog and navigates.
               dbHelper.insertId1(count,mypath.getAbsolutePath());

            } catch (Exception e) {
                Log.i("exception", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }


        /**
         * Runs on the main thread after the write. It dismisses the dialog, then opens the folder
         * detail screen when editing, or the image list screen for the new directory otherwise.
         */
        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            if (pdLoading != null && pdLoading.isShowing()) {
                pdLoading.dismiss();
            }
            if (edit != null) {
                Intent i = new Intent(Pdf_ColorImageActivity.this, Pdf_DetailActivity.class);
                i.putExtra("folder", folder);
                startActivity(i);
            } else {
                Intent i = new Intent(Pdf_ColorImageActivity.this, Pdf_ShowImageActivity.class);
                // Clears the saved folder name so a later capture does not reuse this folder.
                editor.putString("folderName", "");
                editor.apply();
                i.putExtra("folder", folder);
                i.putExtra("directory_name", directoryName);
                startActivity(i);
            }
        }
    }

    /**
     * Adds a 50dp-high banner ad to the layout and starts loading it; onDestroy releases it.
     */
    public void FBBANNER() {
        LinearLayout layout = findViewById(R.id.layout_AdView);
        adView = new AdView(this, Constant.fb_banner_id, AdSize.BANNER_HEIGHT_50);
        layout.addView(adView);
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
