/*
 * Lets the user place four corner handles over a loaded photo, rotate it in 90 degree steps, and
 * warp the chosen quadrilateral into an upright rectangle with OpenCV. The result is stored
 * through Utils.storeImage and handed to Pdf_ColorImageActivity. Once sourceFrame is laid out, the
 * image named by the intent is decoded, scaled to the frame and shown, and EdgeAsyncTask puts the
 * handles on its four corners. Rotation rebuilds rotatedBitmap from scaledBitmap, or from
 * croppedBitmap after a crop, and resets the handles. Submit runs ScanAsyncTask, which crops into
 * result on the UI thread and then starts LoadAsyncTask. The tasks pass data only through shared
 * fields, so each one must set its field before the next one reads it.
 */
package com.example.ayurnew.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ayurnew.R;
import com.example.ayurnew.models.Constant;
import com.example.ayurnew.models.PolygonView;
import com.example.ayurnew.models.Utils;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.imgproc.Imgproc;

public class Pdf_PolygonViewScreen extends AppCompatActivity implements View.OnClickListener {
    /**
     * Built on LoadAsyncTask's background thread and started in its onPostExecute, so it is only
     * valid after that task has run.
     */
    public Intent in;

    ProgressDialog pdLoading;
    private Bitmap original;
    public PolygonView polygonView;
    public ImageView imageView;
    private FrameLayout sourceFrame;
    public ProgressBar grievanceProgressBar;
    private ImageView submit, cancel, rotateleft, rotateright;
    /**
     * result is written by getScannedBitmap and read later by LoadAsyncTask; scaledBitmap is the
     * frame-sized image every rotation and crop starts from.
     */
    public Bitmap scaledBitmap, tempBitmap, result;
    private Uri uri;
    AdView adView;
    String imageUriFromCamera, imageUriFromGallery;
    private Bitmap bitmap;
    private Bitmap rotationBase;
    private Uri imageUriFromBatch;
    String edit, folder;
    int count;
    private SharedPreferences preferences;
    /**
     * Written by EdgeAsyncTask.doInBackground and read back in its onPostExecute on the UI thread.
     */
    Map<Integer, PointF> pointFs;
    /**
     * Null until the first crop; once set, rotation buttons rotate this instead of scaledBitmap.
     */
    public Bitmap croppedBitmap;
    /**
     * Only invoked by hand from onResume with SUCCESS, so in the shown code it just logs.
     */
    private final LoaderCallbackInterface loaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    Log.i("TAG", "OpenCV loaded successfully");
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // initDebug loads the OpenCV native libraries packaged with the app; it runs on every
        // resume, before any warp can call into OpenCV.
        if (!OpenCVLoader.initDebug()) {
            Log.i("ERROR", "Unable to load OpenCV");
        } else {
            Log.i("SUCCESS", "OpenCV loaded");
            loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pd_activity_main);
        // Must follow setContentView, since FBBANNER looks up the ad container in this layout.
        FBBANNER();
        pdLoading = new ProgressDialog(this);
        folder = getIntent().getStringExtra("folder");
        imageView = findViewById(R.id.img1);
        polygonView = findViewById(R.id.polygonView);
        sourceFrame = findViewById(R.id.sourceFrame);
        grievanceProgressBar = findViewById(R.id.grievanceProgressBar);
        edit = getIntent().getStringExtra("edit");
        preferences = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        count = preferences.getInt("count", 0);
        sourceFrame = findViewById(R.id.sourceFrame);
        // post defers decoding until the frame has been measured, so sourceFrame's width and
        // height used as the scaling box are not zero.
        sourceFrame.post(() -> {
            original = getBitmap();
            if (original != null) {
                setBitmap(original);
            }
        });

        submit = findViewById(R.id.submit);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        rotateleft = findViewById(R.id.rotateleft);
        rotateleft.setOnClickListener(this);
        rotateright = findViewById(R.id.rotateright);
        rotateright.setOnClickListener(this);

        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                onBackPressed();
                break;
            case R.id.rotateleft:
            case R.id.rotateright:
                // The base is never the previous rotatedBitmap, so each press resamples the base
                // once by the full running angle instead of stacking rotations.
                if (croppedBitmap == null) {
                    rotationBase = scaledBitmap;
                }else{
                    rotationBase = croppedBitmap;
                }
                // Each press adds 90 degrees to a running total, or takes 90 off for rotate-left, so
                // three right presses rotate the base by 270.
                rotation = view.getId() == R.id.rotateleft ? -90 : 90;
                totalRotation = totalRotation + rotation;
                rotatedBitmap = rotateBitmap(rotationBase, totalRotation);
                imageView.setImageBitmap(rotatedBitmap);
                // The rotated bitmap can have width and height swapped, so the handles are reset
                // to its new corners.
                if (status == 0)
                    new EdgeAsyncTask(rotatedBitmap).execute();
                break;
            case R.id.submit:
                if (status == 0) {
                        Map<Integer, PointF> points = polygonView.getPoints();
                        // Any map without exactly four entries is rejected here, because
                        // getScannedBitmap reads keys 0 to 3.
                        if (isScanPointsValid(points)) {

                            new ScanAsyncTask(points).execute();
                        } else {
                            Toast.makeText(this, "error,", Toast.LENGTH_SHORT).show();
                        }
                    break;
                }
        }
    }

    /**
     * Both rotation re-outlining and submit proceed only while this is 0.
     */
    int status = 0;

    /**
     * The constructor argument is not kept; the task works on whatever bitmap imageView is
     * currently showing.
     */
    private class EdgeAsyncTask extends AsyncTask<Void, Void, Bitmap> {

        public EdgeAsyncTask(Bitmap backgroundParam) {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            tempBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            Log.i("WDDD", String.valueOf(tempBitmap.getWidth()));
            Log.i("HEEE", String.valueOf(tempBitmap.getHeight()));
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            pointFs = getOutlinePoints(tempBitmap);
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bitmapTransformed) {
            super.onPostExecute(bitmapTransformed);
            polygonView.setPoints(pointFs);
            polygonView.setVisibility(View.VISIBLE);
            int padding = (int) getResources().getDimension(R.dimen.scanPadding);
            // The overlay is the bitmap size plus padding on each side; with 16 px padding and a
            // 758x1010 bitmap it becomes 790x1042, centred in the frame.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tempBitmap.getWidth() + 2 * padding, tempBitmap.getHeight() + 2 * padding);
            layoutParams.setMargins(padding, padding, padding, padding);
            layoutParams.gravity = Gravity.CENTER;
            polygonView.setLayoutParams(layoutParams);
            grievanceProgressBar.setVisibility(View.GONE);
        }
    }

    private class ScanAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        public Map<Integer, PointF> points;

        public ScanAsyncTask(Map<Integer, PointF> points) {
            this.points = points;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Bitmap doInBackground(Void... params) {

            // The crop touches views (imageView size, polygonView visibility) and LoadAsyncTask
            // must be executed from the UI thread, so the whole step is posted there; the
            // background thread only returns scaledBitmap, which onPostExecute ignores.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Once any rotation has happened, the crop uses rotatedBitmap, the image the
                    // handles were placed on, otherwise scaledBitmap.
                    if(rotatedBitmap!=null){
                        croppedBitmap = getScannedBitmap(rotatedBitmap, points);
                    }else {
                        croppedBitmap = getScannedBitmap(scaledBitmap, points);
                    }
                    // croppedBitmap already holds the rotation, so the next one starts from 0.
                    totalRotation = 0;
                    new LoadAsyncTask().execute();
                }
            });
            return scaledBitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
        }
    }

    /**
     * With filtering on, a 90 or 270 degree turn swaps the dimensions, so a 600x800 source becomes
     * 800x600. Angles need no normalising: 450 gives the same result as 90.
     */
    public Bitmap rotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private class LoadAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("Loading");
            // Skips showing the dialog on an activity that is already finishing, which would fail
            // to attach a window.
            if (!isFinishing()) {
                pdLoading.show();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            Log.i("RESULT_WD", String.valueOf(result.getWidth()));
            Log.i("RESULT_HE", String.valueOf(result.getHeight()));
            in = new Intent(Pdf_PolygonViewScreen.this, Pdf_ColorImageActivity.class);
            // Requires getScannedBitmap to have set result first; whatever storeImage returns is
            // passed on under the "image" key.
            in.putExtra("image", Utils.storeImage(result, Pdf_PolygonViewScreen.this, "count"));
            if (edit != null)
                in.putExtra("edit", "edit");
            return null;
        }

        @Override
        public void onPostExecute(Void temp) {
            super.onPostExecute(temp);
            if (pdLoading != null && pdLoading.isShowing()) {
                pdLoading.dismiss();
            }
            startActivity(in);
        }
    }

    private Bitmap getBitmap() {
        // getUri must run first because it fills imageUriFromCamera, which picks the decoder
        // below. On IOException the previous bitmap field value is returned.
        Uri uri1 = getUri();
        if (imageUriFromCamera != null) {
            try {
                bitmap = Utils.getBitmap(this, uri1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            bitmap = decodeSampledBitmap(uri1);
        }
        return bitmap;
    }
    /**
     * First reads only the image bounds to choose an inSampleSize against the display size, then
     * decodes again with a fresh stream. The first stream has already been consumed. On an
     * IOException it returns the current bitmap field, which is null on first load.
     */
    private Bitmap decodeSampledBitmap(Uri uri) {
        // The Uri is read as a plain file path, which matches the Uri.fromFile values getUri
        // builds.
        File file = new File(uri.getPath());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try {
            FileInputStream stream = new FileInputStream(file);
            BitmapFactory.decodeStream(stream, null, o);
            stream.close();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            o.inSampleSize = Utils.calculateInSampleSize(o, displayMetrics.widthPixels, displayMetrics.heightPixels);
            o.inJustDecodeBounds = false;
            stream = new FileInputStream(file);
            Bitmap b = BitmapFactory.decodeStream(stream, null, o);
            stream.close();
            bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), null, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    private Uri getUri() {
        imageUriFromGallery = getIntent().getStringExtra("imageTest1");
        imageUriFromCamera = getIntent().getStringExtra("imageTest");
        imageUriFromBatch = getIntent().getParcelableExtra("image2");

        // Gallery path wins only when no batch Uri is present; otherwise the camera path, then the
        // batch Uri itself.
        if (imageUriFromGallery != null && imageUriFromBatch == null) {
            uri = Uri.fromFile(new File(imageUriFromGallery));
        } else if (imageUriFromCamera != null) {
            uri = Uri.fromFile(new File(imageUriFromCamera));
        } else
            uri = getIntent().getParcelableExtra("image2");
        // At least one of the three extras must be present, or uri is null here.
        Log.i("test test2 ", uri.toString());
        return uri;
    }

    private void setBitmap(Bitmap original) {
        System.out.println("original_width  "+ original.getWidth() + "  original_height  " + original.getHeight());
        System.out.println("frame_width  "+ sourceFrame.getWidth() + "  frame_height  " + sourceFrame.getHeight());
        // Scaling keeps the aspect ratio; see scaledBitmap for how the box is chosen.
        scaledBitmap = scaledBitmap(original, sourceFrame.getWidth(), sourceFrame.getHeight());
        System.out.println("after_width  "+ scaledBitmap.getWidth() + "  after_height  " + scaledBitmap.getHeight());

        imageView.setImageBitmap(scaledBitmap);
        new EdgeAsyncTask(scaledBitmap).execute();
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first, then the previous screen is reopened: the detail view
        // with the folder when editing, otherwise home, with count only when it is nonzero.
        super.onBackPressed();

        if (edit != null) {
            Intent pdIntent = new Intent(this, Pdf_DetailActivity.class);
            pdIntent.putExtra("folder", folder);
            startActivity(pdIntent);
        } else {
            Intent pdIntent = new Intent(this, Pdf_HomeActivity.class);
            if (count != 0)
                pdIntent.putExtra("count", count);
            startActivity(pdIntent);
        }
    }

    public  Bitmap getScannedBitmap(Bitmap original, Map<Integer, PointF> points) {
        // Handle coordinates are in imageView units; the ratios map them to the bitmap's pixels.
        // With a 1000 px wide bitmap in a 500 px view, xRatio is 2 and a handle at x 120.6 becomes
        // 241.
        float xRatio = (float) original.getWidth() / imageView.getWidth();
        float yRatio = (float) original.getHeight() / imageView.getHeight();

        // Corner coordinates are truncated to whole pixels before the warp
        float x1 = (int) ((points.get(0).x) * xRatio);
        float x2 = (int) ((points.get(1).x) * xRatio);
        float x3 = (int) ((points.get(2).x) * xRatio);
        float x4 = (int) ((points.get(3).x) * xRatio);
        float y1 = (int) ((points.get(0).y) * yRatio);
        float y2 = (int) ((points.get(1).y) * yRatio);
        float y3 = (int) ((points.get(2).y) * yRatio);
        float y4 = (int) ((points.get(3).y) * yRatio);

        result = getScannedBitmaps(original, x1,  y1, x2, y2, x3, y3, x4, y4);
        Log.i("RESULT152_WD", String.valueOf(result.getWidth()));
        Log.i("RESULT152_HE", String.valueOf(result.getHeight()));
        // The box equals the bitmap's own size, so the scale is 1 and the dimensions stay the
        // same.
        result = fitToBox(result,result.getWidth(),result.getHeight());
        // The handles are hidden after a crop; the next rotation's EdgeAsyncTask shows them again.
        polygonView.setVisibility(View.GONE);
        return result;
    }
    public Bitmap getScannedBitmaps(Bitmap bitmap, float tlX, float tlY, float trX, float trY, float blX, float blY, float brX, float brY) {
        Mat src = bitmapToMat(bitmap);
        Mat transform = scan(src,tlX,  tlY, trX, trY, blX, blY, brX, brY);
        Bitmap dstBmp = matToBitmap(transform);
        return dstBmp;
    }
    // Warps the selected quadrilateral onto an upright rectangle
    private static Mat scan(Mat src, float tlX, float tlY, float trX, float trY, float blX, float blY, float brX, float brY) {
        // Output width is the shorter of the top and bottom edges and height the shorter of the
        // left and right edges. A top of 400 and a bottom of 380 give a width of 380.
        float maxWidth = 0, maxHeight = 0;

        float widthBC = (blX - brX);
        float distanceBC = (float) Math.sqrt(Math.pow(widthBC, 2) + Math.pow(blY - brY, 2));
        float widthAD = trX - tlX;
        float distanceAD = (float) Math.sqrt(Math.pow(widthAD, 2) + Math.pow(trY - tlY, 2));
        float heightAB = trY - brY;
        float distanceAB = (float) Math.sqrt(Math.pow(heightAB, 2) + Math.pow(trX - brX, 2));
        float heightCD = tlY - blY;
        float distanceCD = (float) Math.sqrt(Math.pow(heightCD, 2) + Math.pow(tlX - blX, 2));
        if (distanceBC >= distanceAD)
            maxWidth = distanceAD;
        else
            maxWidth = distanceBC;
        if (distanceAB >= distanceCD)
            maxHeight = distanceCD;
        else
            maxHeight = distanceAB;
        Mat doc = Mat.zeros(new org.opencv.core.Size(maxWidth, maxHeight), CvType.CV_8UC3);
        List<org.opencv.core.Point> dstPoints = new ArrayList<>();
        List<org.opencv.core.Point> srcPoints = new ArrayList<>();
        // Destination and source lists follow the same order (top-left, top-right, bottom-left,
        // bottom-right), matching keys 0 to 3 from getOutlinePoints; reordering one list alone
        // would flip or twist the warp.
        dstPoints.add(new org.opencv.core.Point(0, 0));
        dstPoints.add(new org.opencv.core.Point(maxWidth - 1, 0));
        dstPoints.add(new org.opencv.core.Point(0, maxHeight - 1));
        dstPoints.add(new org.opencv.core.Point(maxWidth - 1, maxHeight - 1));
        srcPoints.add(new org.opencv.core.Point(tlX, tlY));
        srcPoints.add(new org.opencv.core.Point(trX, trY));
        srcPoints.add(new org.opencv.core.Point(blX, blY));
        srcPoints.add(new org.opencv.core.Point(brX, brY));

        // The four selected corners are the source of the transform and the output rectangle
        // corners are its target. Swapping the two MatOfPoint2f arguments would give the inverse
        // mapping.
        Mat perspectiveTransform = Imgproc.getPerspectiveTransform(new MatOfPoint2f(srcPoints.get(0), srcPoints.get(1), srcPoints.get(2), srcPoints.get(3)),
                new MatOfPoint2f(dstPoints.get(0), dstPoints.get(1), dstPoints.get(2), dstPoints.get(3)));


        // Only doc's size is used as the output size; pixels outside the quadrilateral are not
        // sampled.
        Imgproc.warpPerspective(
                src,
                doc,
                perspectiveTransform,
                doc.size()
        );

        return doc;
    }
    private static Mat bitmapToMat(Bitmap bitmap) {
        System.gc();
        Mat mat = new Mat();
        // Copies to a mutable ARGB_8888 bitmap first, so any source config becomes a four-channel
        // Mat and the caller's bitmap is left untouched.
        org.opencv.android.Utils.bitmapToMat(bitmap.copy(Bitmap.Config.ARGB_8888, true), mat);
        return mat;
    }
    /**
     * Convert mat to bitmap.
     *
     * @param mat mat object
     * @return bitmap
     */
    private static Bitmap matToBitmap(Mat mat) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
            org.opencv.android.Utils.matToBitmap(mat, bitmap);
            return bitmap;
        } catch (CvException e) {
            // Turns the checked OpenCV failure into an unchecked one; nothing shown catches it.
            throw new RuntimeException("Not able to convert mat to bitmap", e);
        }
    }
    private Bitmap scaledBitmap(Bitmap bitmap, int boxWidth, int boxHeight) {

        Matrix m = new Matrix();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        width = width-70;
        int height = size.y;
        // If the bitmap is at least (screen width - 70) tall, the box height is that value instead
        // of the frame height. For a 3000x4000 photo, a 1000x1500 frame and a 1080 wide screen,
        // the box is 1000x1010 and the scale is min(0.333, 0.2525), so the output is about
        // 758x1010.
        if(bitmap.getHeight()>=width) {
            // When the bitmap is at least (screen width - 70) tall, the box height becomes that
            // value; a 1080-wide screen gives 1010.
            m.setRectToRect(new RectF(0, 0, bitmap.getWidth(),
                    bitmap.getHeight()), new RectF(0, 0, boxWidth, width), Matrix.ScaleToFit.CENTER);
            // createBitmap keeps only the matrix scale for the output size, so the centring offset
            // from ScaleToFit.CENTER does not add margins.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), m, true);
            return bitmap;
        }else {
            m.setRectToRect(new RectF(0, 0, bitmap.getWidth(),
                    bitmap.getHeight()), new RectF(0, 0, boxWidth, boxHeight), Matrix.ScaleToFit.CENTER);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), m, true);
            return bitmap;
        }
    }
    private Bitmap fitToBox(Bitmap bitmap, int boxWidth, int boxHeight) {

        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(),
                bitmap.getHeight()), new RectF(0, 0, boxWidth, boxHeight), Matrix.ScaleToFit.CENTER);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), m, true);
        return bitmap;
    }
    private boolean isScanPointsValid(Map<Integer, PointF> points) {
        return points.size() == 4;
    }

    @Override
    public void onDestroy() {
        // The ad view is released before super.onDestroy, and an open dialog is dismissed so it
        // does not outlive the activity window.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
        if (pdLoading != null) {
            if (pdLoading.isShowing())
                pdLoading.dismiss();
        }
    }

    public Map<Integer, PointF> getOutlinePoints(Bitmap tempBitmap) {
        // Keys 0 to 3 are the top-left, top-right, bottom-left and bottom-right corners of the
        // whole bitmap. For 758x1010 these are (0,0), (758,0), (0,1010) and (758,1010).
        Map<Integer, PointF> outlinePoints = new HashMap<>();
        outlinePoints.put(0, new PointF(0, 0));
        outlinePoints.put(1, new PointF(tempBitmap.getWidth(), 0));
        outlinePoints.put(2, new PointF(0, tempBitmap.getHeight()));
        outlinePoints.put(3, new PointF(tempBitmap.getWidth(), tempBitmap.getHeight()));
        return outlinePoints;
    }
    public void FBBANNER() {
        LinearLayout adContainer = findViewById(R.id.layout_AdView);
        // Builds a 50 dp banner with the id from Constant and loads it into the container in the
        // current layout.
        adView = new AdView(this, Constant.fb_banner_id, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        adView.loadAd();
    }

    /**
     * totalRotation is the running angle in degrees; it is never wrapped, and it is reset to 0
     * after each crop.
     */
    int rotation , totalRotation;
    /**
     * Null until the first rotate; once set, the crop reads it instead of scaledBitmap.
     */
    public Bitmap rotatedBitmap;
}
