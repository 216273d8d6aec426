package com.example.ayurnew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.MediaStore;

import com.example.ayurnew.models.PolygonView;
import com.example.ayurnew.models.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Drives the app's screens as a user would, with AsyncTasks run on a queue the test empties. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScannerTestBase {
    protected Application app;
    private PausedExecutorService executor;

    @Before
    public void setUpExecutor() {
        app = RuntimeEnvironment.getApplication();
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void tearDownExecutor() {
        executor.shutdownNow();
    }

    /** Runs the queued background work and the main looper until neither has anything left. */
    protected void settle() {
        do {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.hasQueuedTasks());
    }

    /** Settles until the condition holds, for work on threads of a library's own (Glide). */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            settle();
        }
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen that the given one started last, checking that it is the expected one. */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return launch(screen, intent);
    }

    protected String appName() {
        return app.getString(R.string.app_name);
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }

    protected File appFolder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), appName() + "/" + name);
        folder.mkdirs();
        return folder;
    }

    /** A photo of a page: a light sheet with a dark stripe on a mid-gray table. */
    protected static File writeImage(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(120, 110, 100));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(240, 235, 220));
        canvas.drawRect(width / 8f, height / 8f, width * 7 / 8f, height * 7 / 8f, paint);
        paint.setColor(Color.rgb(30, 40, 90));
        canvas.drawRect(width / 4f, height / 3f, width * 3 / 4f, height / 3f + 12, paint);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Answers the gallery pick that the screen has just asked for with the given image. */
    protected void pick(Activity activity, File image) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        settle();
    }

    /** A finger drags a corner of the crop polygon, from and to points in the image's pixels. */
    protected static void drag(PolygonView polygon, float fromX, float fromY, float toX, float toY) {
        float padding = polygon.getResources().getDimension(R.dimen.scanPadding);
        long time = SystemClock.uptimeMillis();
        polygon.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX + padding, fromY + padding, 0));
        polygon.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, toX + padding, toY + padding, 0));
        polygon.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX + padding, toY + padding, 0));
    }

    /** Makes a camera app available. */
    protected void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Answers the camera shot that the screen has just asked for: the camera writes its file. */
    protected void shoot(Activity activity) throws IOException {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(Utils.getCameraFilePath(activity).getAbsolutePath(), output.getPath());
        writeImage(new File(output.getPath()), 600, 800);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        settle();
    }
}
