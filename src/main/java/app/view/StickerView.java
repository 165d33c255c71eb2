package app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import app.view.util.CanvasUtils;

/**
 * Drawables placed on the picture: each new one at the picture's centre, and dragging moves the
 * one placed last, which shows markers.
 */
public class StickerView extends PictureView {
    /**
     * Runs parallel to places: index i of both lists is one sticker, so the two are always added
     * together.
     */
    public List<Drawable> stickers = new ArrayList<>();
    /**
     * Where each sticker stands, in the picture's pixels.
     */
    public List<RectF> places = new ArrayList<>();
    public float lastX;
    public float lastY;

    public StickerView(Context context) {
        super(context);
    }

    /**
     * Places the sticker at the picture's centre, as high as the given share of the picture's
     * shorter side and with its own width to height.
     */
    public void addSticker(Drawable sticker, float shareOfShorterSide) {
        // A 4000 by 3000 picture with share 0.25 gives height 750; a 200 by 100 drawable then gets
        // width 1500.
        float height = Math.min(bitmap.getWidth(), bitmap.getHeight()) * shareOfShorterSide;
        float width = height;
        // Drawables without an intrinsic size come out square.
        if (sticker.getIntrinsicWidth() > 0 && sticker.getIntrinsicHeight() > 0) {
            width = height * sticker.getIntrinsicWidth() / sticker.getIntrinsicHeight();
        }
        float centerX = bitmap.getWidth() / 2f;
        float centerY = bitmap.getHeight() / 2f;
        stickers.add(sticker);
        places.add(new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = toPictureX(event.getX());
        float y = toPictureY(event.getY());
        // Any drag moves the last sticker, wherever the finger is.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !places.isEmpty()) {
            places.get(places.size() - 1).offset(x - lastX, y - lastY);
            invalidate();
        }
        // Stored on every event, so a drag measures from the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    public void drawContent(Canvas canvas) {
        Rect bounds = new Rect();
        for (int i = 0; i < stickers.size(); i++) {
            RectF place = places.get(i);
            // The bounds are whole pixels, taken from the float place.
            CanvasUtils.setRect(bounds, place.left, place.top, place.right, place.bottom);
            stickers.get(i).setBounds(bounds);
            stickers.get(i).draw(canvas);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (!places.isEmpty()) {
            RectF last = places.get(places.size() - 1);
            // Markers in view pixels around the sticker that drags move.
            CanvasUtils.drawMarkers(canvas, getContext(), toViewX(last.left), toViewY(last.top),
                    toViewX(last.right), toViewY(last.bottom), 1f);
        }
    }
}
