/*
 * Tests saving documents across the new-document page grid, the saved document's detail screen,
 * the page viewer and the page limit. Each test lays out folder and page files, records pages in
 * DBHelper where needed, launches a screen and drives it. It checks dialogs, toasts, the next
 * started activity, and PDF page counts read back with iText's PdfReader.
 */
package com.example.ayurnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.ayurnew.activities.Pdf_ColorImageActivity;
import com.example.ayurnew.activities.Pdf_DetailActivity;
import com.example.ayurnew.activities.Pdf_HomeActivity;
import com.example.ayurnew.activities.Pdf_ImageActivity;
import com.example.ayurnew.activities.Pdf_PolygonViewScreen;
import com.example.ayurnew.activities.Pdf_ShowImageActivity;
import com.example.ayurnew.helper.DBHelper;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class DocumentTest extends ScannerTestBase {
    /**
     * Toast shown when a page is refused because the folder is full.
     */
    private static final String LIMIT = "Can't save image,You reach at end of limit";

    /** A new document, number 1, whose two pages the filter screen has saved and recorded. */
    private Pdf_ShowImageActivity newDocumentPages() throws IOException {
        // A count of 1 makes the document's folder app name plus 1, which is also the name the
        // save dialog proposes.
        prefs().edit().putInt("count", 1).apply();
        File folder = appFolder(appName() + 1);
        DBHelper helper = new DBHelper(app);
        // Each page is written into the folder and recorded under document id 1, as the filter
        // screen does for a new page.
        helper.insertId1(1, writeImage(new File(folder, "100.jpg"), 60, 80).getAbsolutePath());
        helper.insertId1(1, writeImage(new File(folder, "101.jpg"), 80, 60).getAbsolutePath());
        return launch(Pdf_ShowImageActivity.class, new Intent().putExtra("directory_name", appName() + 1));
    }

    /**
     * Closes the reader after taking the count so the file is not left open.
     */
    private static int pages(File pdf) throws IOException {
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        int pages = reader.getNumberOfPages();
        reader.close();
        return pages;
    }

    /**
     * Clicks the button and returns the most recently shown dialog, the one that click opened.
     */
    private static Dialog saveDialog(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newDocumentIsSavedAsPdfAndListedOnHome() throws Exception {
        Pdf_ShowImageActivity pages = newDocumentPages();
        assertEquals(2, ((RecyclerView) pages.findViewById(R.id.rvPics)).getAdapter().getItemCount());

        // The name field starts as the folder name; cancel closes the dialog without saving.
        Dialog dialog = saveDialog(pages, R.id.fab);
        EditText name = dialog.findViewById(R.id.etPDFName);
        assertEquals(appName() + 1, name.getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        dialog = saveDialog(pages, R.id.fab);
        ((EditText) dialog.findViewById(R.id.etPDFName)).setText("Receipts");
        dialog.findViewById(R.id.ok).performClick();
        settle();
        // Saving writes Receipts.pdf into the document folder with one page per image.
        assertEquals(2, pages(new File(appFolder(appName() + 1), "Receipts.pdf")));

        // Home then lists the document by its folder name, not by the PDF's name.
        Pdf_HomeActivity home = follow(pages, Pdf_HomeActivity.class);
        RecyclerView docs = home.findViewById(R.id.rvDocs);
        assertEquals(1, docs.getAdapter().getItemCount());
        assertEquals(appName() + 1, ((TextView) docs.getChildAt(0).findViewById(R.id.doc_name)).getText().toString());
    }

    @Test
    public void documentIsRenamedTakesACameraPageAndIsWrittenAgain() throws Exception {
        File folder = appFolder(appName() + 3);
        // A saved document is a folder holding one .pdf and its page images; the detail title is
        // the PDF name without its extension.
        assertTrue(new File(folder, "Notes.pdf").createNewFile());
        writeImage(new File(folder, "100.jpg"), 60, 80);
        writeImage(new File(folder, "101.jpg"), 60, 80);
        Pdf_DetailActivity detail = launch(Pdf_DetailActivity.class, new Intent().putExtra("folder", appName() + 3));
        TextView title = detail.findViewById(R.id.tv_name);
        assertEquals("Notes", title.getText().toString());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rvPics)).getAdapter().getItemCount());

        Dialog rename = saveDialog(detail, R.id.rename);
        ((EditText) rename.findViewById(R.id.etPDFName)).setText("Bills");
        rename.findViewById(R.id.ok).performClick();
        assertEquals("Bills", title.getText().toString());
        // Renaming replaces the PDF file, and the title shows the new name at once.
        assertFalse(new File(folder, "Notes.pdf").exists());

        // A camera page passes through crop and filter and comes back to the detail screen, which
        // then shows three pages.
        installCamera();
        detail.findViewById(R.id.fab_camera).performClick();
        shoot(detail);
        Pdf_PolygonViewScreen crop = follow(detail, Pdf_PolygonViewScreen.class);
        crop.findViewById(R.id.submit).performClick();
        settle();
        Pdf_ColorImageActivity filter = follow(crop, Pdf_ColorImageActivity.class);
        filter.findViewById(R.id.submit).performClick();
        settle();
        Pdf_DetailActivity again = follow(filter, Pdf_DetailActivity.class);
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.rvPics)).getAdapter().getItemCount());

        again.findViewById(R.id.fab).performClick();
        settle();
        // Writing again produces Bills.pdf with all three pages and then returns Home.
        assertEquals(3, pages(new File(folder, "Bills.pdf")));
        assertEquals(Pdf_HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPdfThatCannotBeWrittenIsReportedAndNothingIsLost() throws Exception {
        Pdf_ShowImageActivity pages = newDocumentPages();
        // With the page files gone, writing the PDF fails: a toast appears, no screen starts and
        // no document id is recorded, so Home lists nothing.
        for (File page : appFolder(appName() + 1).listFiles())
            assertTrue(page.delete());
        saveDialog(pages, R.id.fab).findViewById(R.id.ok).performClick();
        settle();
        assertEquals("Unable to save PDF", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pages).getNextStartedActivity());
        assertTrue(new DBHelper(app).getAllIds().isEmpty());

        File pdf = new File(appFolder(appName() + 3), "Notes.pdf");
        // The existing PDF holds only four bytes; after the failed write its length must still be
        // 4, so the old file is not overwritten.
        Files.write(pdf.toPath(), new byte[]{'%', 'P', 'D', 'F'});
        Pdf_DetailActivity detail = launch(Pdf_DetailActivity.class, new Intent().putExtra("folder", appName() + 3));
        // Clears the earlier toast so the next assertion sees only the detail screen's toast.
        ShadowToast.reset();
        detail.findViewById(R.id.fab).performClick();
        settle();
        assertEquals("Unable to save PDF", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(4, pdf.length());
    }

    @Test
    public void viewerCountsThePagesAndDeletesOnlyOnOk() throws Exception {
        Pdf_ShowImageActivity pages = newDocumentPages();
        ((RecyclerView) pages.findViewById(R.id.rvPics)).getChildAt(0).performClick();
        Intent open = shadowOf(pages).getNextStartedActivity();
        // The new-document grid passes its folder under "directory".
        assertEquals(appName() + 1, open.getStringExtra("directory"));
        Pdf_ImageActivity viewer = launch(Pdf_ImageActivity.class, open);
        // The viewer toasts the one-based current page and the total when it opens and on each
        // page change.
        assertEquals("1 / 2", ShadowToast.getTextOfLatestToast());
        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("2 / 2", ShadowToast.getTextOfLatestToast());
        File second = new File(appFolder(appName() + 1), "101.jpg");

        viewer.findViewById(R.id.delete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative keeps both the page and the viewer; only positive deletes the file and finishes
        // the viewer.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(ask.isShowing());
        assertTrue(second.exists());
        assertFalse(viewer.isFinishing());

        viewer.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(second.exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void noPageIsAddedOnceTheFolderHolds21Entries() throws Exception {
        File folder = appFolder(appName() + 5);
        // With 21 entries in the folder, the add buttons are hidden and each way of adding refuses
        // with LIMIT, starting nothing.
        for (int i = 0; i < 21; i++)
            assertTrue(new File(folder, i + ".jpg").createNewFile());
        Pdf_DetailActivity detail = launch(Pdf_DetailActivity.class, new Intent().putExtra("folder", appName() + 5));
        assertEquals(View.GONE, detail.findViewById(R.id.gallery_cam_layout).getVisibility());
        detail.findViewById(R.id.fab_gallery).performClick();
        assertEquals(LIMIT, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        Pdf_ShowImageActivity pages = launch(Pdf_ShowImageActivity.class, new Intent().putExtra("directory_name", appName() + 5));
        ShadowToast.reset();
        // The new-document screen refuses the camera the same way for the same folder.
        pages.findViewById(R.id.fab_camera).performClick();
        assertEquals(LIMIT, ShadowToast.getTextOfLatestToast());

        // With 20 entries left, the gallery is allowed again and starts an ACTION_PICK intent.
        assertTrue(new File(folder, "0.jpg").delete());
        pages.findViewById(R.id.fab_gallery).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(pages).getNextStartedActivity().getAction());
    }
}
