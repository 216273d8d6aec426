/*
 * Drives the home screen the way a user would. It lists the documents recorded in the database
 * with their thumbnails and opens one, and its add button takes a gallery or camera image to the
 * crop screen. Each test first lays out files under the app's external folder and the "Prefs"
 * preferences. It then launches the screen, answers the requests it makes (permission, pick,
 * camera shot) and checks the next started activity. The "count" extra handed to the crop screen
 * is expected to match the "count" preference.
 */
package com.example.ayurnew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ayurnew.activities.Pdf_DetailActivity;
import com.example.ayurnew.activities.Pdf_HomeActivity;
import com.example.ayurnew.activities.Pdf_PolygonViewScreen;
import com.example.ayurnew.helper.DBHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class HomeTest extends ScannerTestBase {

    @Test
    public void homeListsRecordedDocumentsAndOpensOne() throws Exception {
        // Folder 8 exists on disk but its id is never inserted, so the list is expected to hold
        // only id 7: entries come from the recorded ids, not from every folder. The thumbnail is
        // looked up as the app name plus "7.jpg" under "thumbnails".
        assertTrue(new File(appFolder(appName() + 7), "Notes.pdf").createNewFile());
        appFolder(appName() + 8);
        writeImage(new File(appFolder("thumbnails"), appName() + "7.jpg"), 40, 40);
        new DBHelper(app).insertId(7);

        Pdf_HomeActivity home = launch(Pdf_HomeActivity.class, new Intent());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // Robolectric answers shouldShowRequestPermissionRationale with false unless told
        // otherwise, so this denial counts as final.
        home.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame("a refusal for good is not asked again", asked, shadowOf(home).getLastRequestedPermission());
        RecyclerView docs = home.findViewById(R.id.rvDocs);
        assertEquals(1, docs.getAdapter().getItemCount());
        // A child exists only because launch() ran setup and settle(), which laid out the list.
        View item = docs.getChildAt(0);
        assertEquals(appName() + 7, ((TextView) item.findViewById(R.id.doc_name)).getText().toString());
        assertNotNull(((ImageView) item.findViewById(R.id.thumbnail)).getDrawable());

        item.performClick();
        Pdf_DetailActivity detail = follow(home, Pdf_DetailActivity.class);
        // The detail title is expected to be the PDF's file name, "Notes.pdf", without its
        // extension.
        assertEquals("Notes", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());

        // Back on home is expected to leave the screen open rather than finish it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
    }

    @Test
    public void galleryPickIsStoredAndHandedToTheCropScreenAsDocumentOne() throws Exception {
        Pdf_HomeActivity home = launch(Pdf_HomeActivity.class, new Intent());
        home.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        pick(home, writeImage(new File(app.getCacheDir(), "photo.jpg"), 400, 600));

        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(Pdf_PolygonViewScreen.class.getName(), crop.getComponent().getClassName());
        // The preference starts at 0 in a fresh test, so a new document becomes number 1 and is
        // stored as such.
        assertEquals(1, crop.getIntExtra("count", 0));
        assertEquals(1, prefs().getInt("count", 0));
        // inJustDecodeBounds reads only the stored image's size, which must still be the picked
        // 400 by 600.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(crop.getStringExtra("imageTest1"), bounds);
        assertEquals(400, bounds.outWidth);
        assertEquals(600, bounds.outHeight);

        home.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        // This file is never written, so the picked image cannot be read. The screen is then
        // expected to start a pick again instead of the crop screen, and to show a toast.
        pick(home, new File(app.getCacheDir(), "gone.jpg"));
        assertEquals("no crop screen without the image", Intent.ACTION_PICK, shadowOf(home).getNextStartedActivity().getAction());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void countGrowsForANewDocumentAndStaysWhileOneIsContinued() throws Exception {
        prefs().edit().putInt("count", 2).apply();
        // The "count" extra equal to the stored count marks an existing document being continued.
        // The chooser dialog is expected to open by itself at launch.
        Pdf_HomeActivity back = launch(Pdf_HomeActivity.class, new Intent().putExtra("count", 2));
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.findViewById(R.id.gallery).performClick();
        pick(back, writeImage(new File(app.getCacheDir(), "photo.jpg"), 40, 60));
        // A continued document keeps its number, 2, rather than growing.
        assertEquals(2, shadowOf(back).getNextStartedActivity().getIntExtra("count", 0));

        // The number of dialogs shown is recorded so the next check can show that a plain launch
        // opens no chooser.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Registers an app for ACTION_IMAGE_CAPTURE so that the camera choice can resolve its
        // intent.
        installCamera();
        Pdf_HomeActivity fresh = launch(Pdf_HomeActivity.class, new Intent());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        fresh.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        shoot(fresh);
        Intent crop = shadowOf(fresh).getNextStartedActivity();
        // A new document takes the stored 2 plus one, and both the extra and the preference become
        // 3.
        assertEquals(3, crop.getIntExtra("count", 0));
        assertTrue(new File(crop.getStringExtra("imageTest")).exists());
        assertEquals(3, prefs().getInt("count", 0));
    }
}
