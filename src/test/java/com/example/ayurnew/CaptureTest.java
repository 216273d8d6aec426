package com.example.ayurnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.example.ayurnew.activities.Pdf_ColorImageActivity;
import com.example.ayurnew.activities.Pdf_HomeActivity;
import com.example.ayurnew.activities.Pdf_PolygonViewScreen;
import com.example.ayurnew.activities.Pdf_ShowImageActivity;

import org.junit.Test;

import java.io.File;

public class CaptureTest extends ScannerTestBase {

    @Test
    public void galleryPickFromHomeIsCroppedFilteredAndSaved() throws Exception {
        Pdf_HomeActivity home = launch(Pdf_HomeActivity.class, new Intent());
        home.findViewById(R.id.fab).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        pick(home, writeImage(new File(app.getCacheDir(), "photo.jpg"), 400, 600));
        Pdf_PolygonViewScreen crop = follow(home, Pdf_PolygonViewScreen.class);
        save(crop, "crop");
        crop.findViewById(R.id.submit).performClick();
        settle();
        Pdf_ColorImageActivity filter = follow(crop, Pdf_ColorImageActivity.class);
        save(filter, "filter");
        filter.findViewById(R.id.submit).performClick();
        settle();
        Pdf_ShowImageActivity pages = follow(filter, Pdf_ShowImageActivity.class);
        save(pages, "pages");
    }
}
