/*
 * Follows the app's opening path. The splash opens the start screen 2.5 s after launch, once its
 * full-screen ad has failed. The start screen asks for the camera permission again while a
 * rationale should be shown, and stops after a final refusal. Its start button opens home only
 * after the ad request has finished, and with the permission granted nothing is asked.
 */
package com.example.ayurnew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.example.ayurnew.activities.Pdf_HomeActivity;
import com.example.ayurnew.activities.Pdf_SplashScreen;
import com.example.ayurnew.activities.Pdf_Startactivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

public class StartFlowTest extends ScannerTestBase {

    @Test
    public void launcherSplashOpensStartScreenAfterTheFailedAd() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Pdf_SplashScreen.class.getName(), launch.getComponent().getClassName());
        Pdf_SplashScreen splash = launch(Pdf_SplashScreen.class, launch);

        // Nothing has started at 2400 ms; 100 ms more, at 2500 ms, the start screen is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        follow(splash, Pdf_Startactivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startScreenAsksForTheCameraUntilGrantedAndStartOpensHome() {
        Pdf_Startactivity start = launch(Pdf_Startactivity.class, new Intent());
        ShadowActivity shadow = shadowOf(start);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);

        // A true rationale means the user may still be asked, so this denial is expected to
        // trigger a fresh request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        start.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotSame(asked, shadow.getLastRequestedPermission());
        asked = shadow.getLastRequestedPermission();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        start.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame("a refusal for good is not asked again", asked, shadow.getLastRequestedPermission());

        // The banner container is expected to hold exactly one view, the banner added to it.
        assertEquals(1, ((ViewGroup) start.findViewById(R.id.layout_AdView)).getChildCount());
        while (shadow.getNextStartedActivity() != null) ;
        start.findViewById(R.id.btnstart).performClick();
        // InterstitialAd.loadAd posts its onError to the main looper, so home cannot start until
        // settle() runs that posted call.
        assertNull("Home waits for the full-screen ad", shadow.getNextStartedActivity());
        settle();
        follow(start, Pdf_HomeActivity.class);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is held, a fresh start screen makes no request at all.
        assertNull(shadowOf(launch(Pdf_Startactivity.class, new Intent())).getLastRequestedPermission());
    }
}
