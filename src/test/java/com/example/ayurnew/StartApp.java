/*
 * Launches the app as its launcher would and saves a picture of each screen. The launcher screen
 * is built first, then the main looper's clock is advanced 2.5 s so the splash hands over. Each
 * screen's rendered window is saved as a PNG in target/screens and its class and path are printed.
 * Nothing is asserted; the pictures are the output.
 */
package com.example.ayurnew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its launcher would, under Robolectric: the launcher screen, then the screen
 * it hands over to, each saved as a PNG in target/screens/. Run by name: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher screen is the one the manifest's launcher entry names, resolved through the
        // package manager.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = show(launch);
        // The handover comes after 2400 ms and by 2500 ms, as StartFlowTest checks, so 2500 ms is
        // enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        show(shadowOf(splash).getNextStartedActivity());
    }

    private static Activity show(Intent intent) throws Exception {
        // The screen class is found by name from the intent, because the next screen is known only
        // at run time.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs the work the screen posted during setup so that the picture shows its result.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // The decor view has a size only after setup() laid it out; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", screen.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getName() + " -> " + file);
        return activity;
    }
}
