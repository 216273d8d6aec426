/*
 * Draws a four-corner outline with round handles over an image and lets a finger drag each corner.
 * setPoints copies corners in, and getPoints hands back the live map that drags change. onDraw and
 * onTouchEvent both convert between image and view coordinates by adding or subtracting the
 * padding.
 */
package com.example.ayurnew.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.ayurnew.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The four corners of the crop over the image: 0 top-left, 1 top-right, 2 bottom-left,
 * 3 bottom-right, in the image's pixels. The view is the image plus scanPadding on each side, so
 * each point is drawn and touched shifted by scanPadding. A finger drags the nearest corner.
 */
public class PolygonView extends View {
    private final Map<Integer, PointF> points = new HashMap<>();
    /**
     * scanPadding in pixels; it also sets the handle size, since handles are drawn with radius
     * padding / 2.
     */
    private final float padding;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Key of the corner being dragged, or -1 while no drag is under way.
     */
    private int dragged = -1;

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = getResources().getDimension(R.dimen.scanPadding);
        linePaint.setColor(Color.parseColor("#27BDFF"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        handlePaint.setColor(Color.parseColor("#1E5AA8"));
    }

    public void setPoints(Map<Integer, PointF> pointFs) {
        points.clear();
        // Copies each PointF so that drags change this view's own points, not the caller's
        // objects.
        for (Map.Entry<Integer, PointF> entry : pointFs.entrySet()) {
            points.put(entry.getKey(), new PointF(entry.getValue().x, entry.getValue().y));
        }
        invalidate();
    }

    /**
     * Returns the live map, not a copy: callers see later drags, and changes they make are drawn
     * after the next invalidate.
     */
    public Map<Integer, PointF> getPoints() {
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.size() != 4) {
            return;
        }
        Path path = new Path();
        // Walks top-left, top-right, bottom-right, bottom-left so the outline goes round the quad;
        // the order 0,1,2,3 would cross itself.
        int[] order = {0, 1, 3, 2};
        for (int i = 0; i < order.length; i++) {
            PointF p = points.get(order[i]);
            if (i == 0) {
                path.moveTo(p.x + padding, p.y + padding);
            } else {
                path.lineTo(p.x + padding, p.y + padding);
            }
        }
        path.close();
        canvas.drawPath(path, linePaint);
        for (PointF p : points.values()) {
            canvas.drawCircle(p.x + padding, p.y + padding, padding / 2, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Shifts the touch back into image pixels, the space the points are stored in.
        float x = event.getX() - padding, y = event.getY() - padding;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = -1;
                // Takes the corner with the smallest straight-line distance, however far it is;
                // with an empty map dragged stays -1 and the gesture is refused. Example: a touch
                // at (5,5) with corners at (0,0) and (100,0) gives distances 7.07 and 95.1, so
                // corner 0 is picked.
                float nearest = Float.MAX_VALUE;
                for (Map.Entry<Integer, PointF> entry : points.entrySet()) {
                    float distance = (float) Math.hypot(entry.getValue().x - x, entry.getValue().y - y);
                    if (distance < nearest) {
                        nearest = distance;
                        dragged = entry.getKey();
                    }
                }
                return dragged != -1;
            case MotionEvent.ACTION_MOVE:
                // getWidth() - 2 * padding is the image width, so for a 300 px view with 10 px
                // padding, x is clamped to 0..280.
                if (dragged != -1) {
                    // The corner stays on the image.
                    points.get(dragged).set(Math.max(0, Math.min(x, getWidth() - 2 * padding)),
                            Math.max(0, Math.min(y, getHeight() - 2 * padding)));
                    invalidate();
                }
                return true;
            default:
                dragged = -1;
                return true;
        }
    }
}
