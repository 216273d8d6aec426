/*
 * Checks three pieces of logic apart from any screen: DBHelper's ids and page paths,
 * Utils.calculateInSampleSize, and corner dragging in PolygonView.
 */
package com.example.ayurnew;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.example.ayurnew.helper.DBHelper;
import com.example.ayurnew.models.PolygonView;
import com.example.ayurnew.models.Utils;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RulesTest extends ScannerTestBase {

    @Test
    public void databaseKeepsIdsAndEachIdsPagesApartInOrder() {
        DBHelper helper = new DBHelper(app);
        // The apostrophe checks that a quote in a path is stored and read back unchanged. Pages of
        // ids 1 and 2 are interleaved, yet each id must return its own in insertion order. Ids
        // come back in insertion order, and an unknown id gives an empty list.
        helper.insertId1(1, "/a/it's.jpg");
        helper.insertId1(2, "/b/1.jpg");
        helper.insertId1(1, "/a/2.jpg");
        helper.insertId(2);
        helper.insertId(1);
        assertEquals(Arrays.asList("/a/it's.jpg", "/a/2.jpg"), helper.getAllPath(1));
        assertEquals(Arrays.asList("/b/1.jpg"), helper.getAllPath(2));
        assertEquals(Arrays.asList(), helper.getAllPath(3));
        assertEquals(Arrays.asList(2, 1), helper.getAllIds());
    }

    @Test
    public void sampleSizeIsTheLargestPowerOfTwoThatKeepsTheRequestedSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 300;
        options.outHeight = 400;
        // 300x400 already fits 320x470, so 1. At 4000x3000, a factor of 2 gives 2000x1500, still
        // at least 1000, while 4 gives a height of 750, so 2. At 8000x8000, 8 gives exactly 1000,
        // so 8.
        assertEquals(1, Utils.calculateInSampleSize(options, 320, 470));
        options.outWidth = 4000;
        options.outHeight = 3000;
        assertEquals(2, Utils.calculateInSampleSize(options, 1000, 1000));
        options.outWidth = 8000;
        options.outHeight = 8000;
        assertEquals(8, Utils.calculateInSampleSize(options, 1000, 1000));
    }

    @Test
    public void aDraggedCornerIsTheNearestOneAndStaysOnTheImage() {
        PolygonView polygon = new PolygonView(app, null);
        float padding = app.getResources().getDimension(R.dimen.scanPadding);
        // The view is the image size plus padding on each side, so image point (x, y) sits at (x +
        // padding, y + padding), the offset drag() adds.
        polygon.layout(0, 0, (int) (100 + 2 * padding), (int) (200 + 2 * padding));
        Map<Integer, PointF> points = new HashMap<>();
        points.put(0, new PointF(0, 0));
        points.put(1, new PointF(100, 0));
        points.put(2, new PointF(0, 200));
        points.put(3, new PointF(100, 200));
        polygon.setPoints(points);

        // The touch at (90,170) is about 32 from corner 3 at (100,200) and 92 from corner 2, so
        // corner 3 moves. The target (150,-30) lies outside the image and is expected to be
        // clamped to (100,0).
        drag(polygon, 90, 170, 150, -30);
        assertEquals(new PointF(100, 0), polygon.getPoints().get(3));
        assertEquals(new PointF(100, 0), polygon.getPoints().get(1));
        // The caller's map is expected to keep its original corner after the drag.
        assertEquals(new PointF(100, 200), points.get(3));
    }
}
