/*
 * Lets the user drag a crop rectangle over a PictureView and cuts that region from the full
 * bitmap. Touches become picture pixels: ACTION_DOWN picks the part held, and ACTION_MOVE changes
 * crop within the picture and a minimum size. drawOverlay draws the rectangle in view pixels and
 * render cuts the bitmap by it. setBitmap must run before any touch or render, because both read
 * bitmap and crop.
 */
package app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.view.util.CanvasUtils;
import app.view.util.FloatMath;

/**
 * A crop rectangle over the picture, at first the whole picture. Dragging its top-left or
 * bottom-right corner resizes it and dragging its middle moves it; it stays inside the picture.
 */
public class CropView extends PictureView {
    /**
     * Left, top, right and bottom in the picture's pixels.
     */
    public float[] crop = new float[4];
    /**
     * The part the current gesture holds: 0 nothing, 1 the top-left corner, 2 the bottom-right
     * corner, 3 the whole rectangle.
     */
    public int handle;
    /**
     * The previous touch point in picture pixels, from which a move of the whole rectangle is
     * measured.
     */
    public float lastX;
    public float lastY;
    public RectF rect = new RectF();
    public Paint borderPaint = new Paint();

    public CropView(Context context) {
        super(context);
        CanvasUtils.initPaints(context);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(CanvasUtils.dotRadius / 2f);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        crop = new float[]{0, 0, bitmap.getWidth(), bitmap.getHeight()};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = toPictureX(event.getX());
        float y = toPictureY(event.getY());
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // The rectangle can't get narrower or shorter than a tenth of the picture's shorter side,
        // and never below one pixel: for a 4000 by 3000 picture that is 300.
        float minSize = Math.max(1, Math.min(width, height) / 10);

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Four marker radii on screen, divided by scale to get picture pixels, so the corners
            // are as easy to hit at any zoom.
            float reach = 4 * CanvasUtils.dotRadius / scale;
            // Corners are tested before the inside, so a touch near the top-left corner but inside
            // the rectangle takes the corner.
            if (Math.hypot(x - crop[0], y - crop[1]) <= reach) {
                handle = 1;
            } else if (Math.hypot(x - crop[2], y - crop[3]) <= reach) {
                handle = 2;
            } else if (x > crop[0] && x < crop[2] && y > crop[1] && y < crop[3]) {
                handle = 3;
            } else {
                // A touch outside the rectangle and away from the corners holds nothing, so the
                // moves of that gesture change nothing.
                handle = 0;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (handle == 1) {
                // Each moved edge stays between the picture's border and the opposite edge less
                // minSize, so left stays at least minSize before right.
                crop[0] = FloatMath.clamp(0, x, crop[2] - minSize);
                crop[1] = FloatMath.clamp(0, y, crop[3] - minSize);
            } else if (handle == 2) {
                crop[2] = FloatMath.clamp(crop[0] + minSize, x, width);
                crop[3] = FloatMath.clamp(crop[1] + minSize, y, height);
            } else if (handle == 3) {
                // The shift is limited so that neither edge leaves the picture, and both edges of
                // a pair move by it, which keeps the size: with crop left at 100 and a drag of
                // -150, dx becomes -100.
                float dx = FloatMath.clamp(-crop[0], x - lastX, width - crop[2]);
                float dy = FloatMath.clamp(-crop[1], y - lastY, height - crop[3]);
                crop[0] += dx;
                crop[2] += dx;
                crop[1] += dy;
                crop[3] += dy;
            }
            invalidate();
        }
        // Stored on every event, ACTION_DOWN included, so the first move is measured from where
        // the finger came down.
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        // crop is in picture pixels, but the overlay is drawn after PictureView has undone its
        // transform, so each edge is converted to view pixels.
        CanvasUtils.setRectF(rect, toViewX(crop[0]), toViewY(crop[1]), toViewX(crop[2]), toViewY(crop[3]));
        canvas.drawRect(rect, borderPaint);
        CanvasUtils.drawMarkers(canvas, getContext(), rect.left, rect.top, rect.right, rect.bottom, 1f);
    }

    /**
     * The chosen region of the picture at full resolution.
     */
    @Override
    public Bitmap render() {
        // The float crop becomes whole pixels in a Rect. createBitmap gives an immutable bitmap,
        // and the copy hands the caller a mutable ARGB_8888 one.
        Rect region = new Rect();
        CanvasUtils.setRectFromArray(region, crop);
        return Bitmap.createBitmap(bitmap, region.left, region.top, region.width(), region.height())
                .copy(Bitmap.Config.ARGB_8888, true);
    }
}
