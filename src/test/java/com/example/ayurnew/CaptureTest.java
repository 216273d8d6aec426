/*
 * Tests the crop and filter screens of the capture flow. Each test writes a 400×600 image to
 * ImageScalling/count.jpg and launches a screen with its path under "imageTest1" or "image". It
 * then drives the views with clicks and drags and checks the started intents, the shown bitmaps
 * and the saved files.
 */
package com.example.ayurnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.example.ayurnew.activities.Pdf_ColorImageActivity;
import com.example.ayurnew.activities.Pdf_DetailActivity;
import com.example.ayurnew.activities.Pdf_HomeActivity;
import com.example.ayurnew.activities.Pdf_PolygonViewScreen;
import com.example.ayurnew.activities.Pdf_ShowImageActivity;
import com.example.ayurnew.helper.DBHelper;
import com.example.ayurnew.models.PolygonView;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.function.IntPredicate;

public class CaptureTest extends ScannerTestBase {

    /**
     * The image the crop and filter screens read: 400 wide and 600 high, in ImageScalling under
     * external storage.
     */
    private File stored() throws IOException {
        return writeImage(new File(Environment.getExternalStorageDirectory(), "ImageScalling/count.jpg"), 400, 600);
    }

    /**
     * True when pixel holds for each pixel; it stops at the first pixel that fails.
     */
    private static boolean every(Bitmap bitmap, IntPredicate pixel) {
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (!pixel.test(bitmap.getPixel(x, y)))
                    return false;
        return true;
    }

    /**
     * Expects the view to hold a BitmapDrawable; any other drawable makes the cast throw.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void cropSubmitWarpsTheDraggedCornersUpright() throws Exception {
        Pdf_PolygonViewScreen crop = launch(Pdf_PolygonViewScreen.class, new Intent().putExtra("imageTest1", stored().getPath()));
        PolygonView polygon = crop.findViewById(R.id.polygonView);
        Bitmap image = shown(crop.findViewById(R.id.img1));
        int w = image.getWidth(), h = image.getHeight();
        // The shown image keeps the 400:600 ratio; for example, a shown height of 900 gives a
        // width of round(400*900/600) = 600.
        assertEquals(Math.round(400f * h / 600), w);
        // Corner 3 starts at the bottom-right, so the first crop covers the whole image.
        assertEquals(new PointF(w, h), polygon.getPoints().get(3));

        // The corners go onto the sheet, which lies from 1/8 to 7/8 of the photo.
        drag(polygon, -5, -5, w / 4f, h / 4f);
        // The corners move to a quarter and three quarters along each side, so the region is half
        // the shown width and height.
        drag(polygon, w, 0, w * 3 / 4f, h / 4f);
        drag(polygon, 0, h, w / 4f, h * 3 / 4f);
        drag(polygon, w + 5, h + 5, w * 3 / 4f, h * 3 / 4f);
        crop.findViewById(R.id.submit).performClick();
        settle();

        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(Pdf_ColorImageActivity.class.getName(), next.getComponent().getClassName());
        // A second started activity would mean submit opened the filter screen twice.
        assertNull("one filter screen", shadowOf(crop).getNextStartedActivity());
        Bitmap page = BitmapFactory.decodeFile(next.getStringExtra("image"));
        // The warp keeps the region's proportions within 0.05 and its size within 2 pixels, so the
        // output is not stretched to the full image.
        assertEquals((float) w / h, (float) page.getWidth() / page.getHeight(), 0.05f);
        assertEquals("the sheet's own size", w / 2f, page.getWidth(), 2);
        assertEquals(h / 2f, page.getHeight(), 2);
        // Near-white pixels. The output's corners must pass, and at least one pixel must fail,
        // which shows the dark stripe was carried onto the page.
        IntPredicate sheet = p -> Color.red(p) > 200 && Color.green(p) > 200;
        assertTrue(sheet.test(page.getPixel(0, 0)));
        assertTrue(sheet.test(page.getPixel(page.getWidth() - 1, page.getHeight() - 1)));
        assertFalse("the stripe is on the page", every(page, sheet));
    }

    @Test
    public void rotatingTurnsTheImageAndPutsTheCornersOnIt() throws Exception {
        Pdf_PolygonViewScreen crop = launch(Pdf_PolygonViewScreen.class, new Intent().putExtra("imageTest1", stored().getPath()));
        ImageView view = crop.findViewById(R.id.img1);
        int w = shown(view).getWidth(), h = shown(view).getHeight();

        crop.findViewById(R.id.rotateleft).performClick();
        settle();
        // Rotating left swaps width and height, and corner 3 moves to the new bottom-right at (h,
        // w).
        assertEquals(h, shown(view).getWidth());
        assertEquals(new PointF(h, w), ((PolygonView) crop.findViewById(R.id.polygonView)).getPoints().get(3));

        crop.findViewById(R.id.rotateright).performClick();
        settle();
        // Rotating right after left restores the original width.
        assertEquals(w, shown(view).getWidth());
    }

    @Test
    public void cancelGoesBackToWhereTheCaptureStarted() throws Exception {
        // The stored count must come back to Home in the "count" extra.
        prefs().edit().putInt("count", 4).apply();
        Pdf_PolygonViewScreen crop = launch(Pdf_PolygonViewScreen.class, new Intent().putExtra("imageTest1", stored().getPath()));
        crop.findViewById(R.id.cancel).performClick();
        Intent home = shadowOf(crop).getNextStartedActivity();
        assertEquals(Pdf_HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(4, home.getIntExtra("count", 0));

        // With the "edit" extra, cancel returns to the detail screen of the document in "folder"
        // instead of Home.
        Pdf_PolygonViewScreen edit = launch(Pdf_PolygonViewScreen.class, new Intent().putExtra("imageTest1", stored().getPath())
                .putExtra("edit", "edit").putExtra("folder", "doc"));
        edit.findViewById(R.id.cancel).performClick();
        Intent detail = shadowOf(edit).getNextStartedActivity();
        assertEquals(Pdf_DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("doc", detail.getStringExtra("folder"));
    }

    @Test
    public void filterScreenOpensInBlackAndWhiteAndSavesThePageOnce() throws Exception {
        prefs().edit().putInt("count", 1).apply();
        File image = stored();
        Pdf_ColorImageActivity filter = launch(Pdf_ColorImageActivity.class, new Intent().putExtra("image", image.getPath()));
        ImageView actual = filter.findViewById(R.id.img11);
        ImageView bw = filter.findViewById(R.id.myImageViewBW), gray = filter.findViewById(R.id.myImageViewGray);
        // Black-and-white output has every pixel exactly black or white, and the next check
        // requires that not all of them are white.
        IntPredicate blackOrWhite = p -> p == Color.BLACK || p == Color.WHITE;
        assertTrue(every(shown(actual), blackOrWhite));
        assertFalse(every(shown(actual), p -> p == Color.WHITE));
        assertNotNull(bw.getDrawable().getColorFilter());

        gray.performClick();
        // Waits until the shown image stops being black-and-white, since the gray result appears
        // only after the filter finishes.
        waitFor(() -> actual.getDrawable() != null && !every(shown(actual), blackOrWhite));
        assertFalse(every(shown(actual), blackOrWhite));
        // Gray means equal red, green and blue in every pixel.
        assertTrue(every(shown(actual), p -> Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p)));
        // Only the selected thumbnail carries a color filter, which marks it as chosen.
        assertNotNull(gray.getDrawable().getColorFilter());
        assertNull(bw.getDrawable().getColorFilter());

        ImageView enhance = filter.findViewById(R.id.myImageViewEnhance);
        enhance.performClick();
        assertNotNull(enhance.getDrawable().getColorFilter());
        assertNull(gray.getDrawable().getColorFilter());

        // Submit is clicked twice to check that just one page file is saved and one screen is
        // started.
        filter.findViewById(R.id.submit).performClick();
        settle();
        filter.findViewById(R.id.submit).performClick();
        settle();
        File[] saved = appFolder(appName() + 1).listFiles();
        assertEquals(1, saved.length);
        // The page is named by digits, stored in folder app name plus 1, and recorded in pages
        // under document 1, and the temporary input image is deleted.
        assertTrue(saved[0].getName().matches("\\d+\\.jpg"));
        assertEquals(saved[0].getAbsolutePath(), new DBHelper(app).getAllPath(1).get(0));
        assertFalse(image.exists());
        Intent pages = shadowOf(filter).getNextStartedActivity();
        assertEquals(Pdf_ShowImageActivity.class.getName(), pages.getComponent().getClassName());
        // The new-document screen receives the folder name, app name plus count, under
        // "directory_name".
        assertEquals(appName() + 1, pages.getStringExtra("directory_name"));
        assertNull(shadowOf(filter).getNextStartedActivity());
    }
}
