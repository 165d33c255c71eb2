/*
 * Draws one line of text filling its bounds whatever their shape. The intrinsic size is the text's
 * measured width and its ascent-to-descent height at text size 100. draw scales the canvas so that
 * this box fills the bounds, which StickerView's addSticker uses to keep the text's proportions.
 */
package app.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Words in one colour, stretched over the drawable's bounds.
 */
public class TextDrawable extends Drawable {
    public String text;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawable(String text, int color) {
        this.text = text;
        paint.setColor(color);
        paint.setTextSize(100);
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounded up so the box does not cut off the end of the text.
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getIntrinsicHeight() {
        // ascent is negative, so descent minus ascent is the full line height.
        return (int) Math.ceil(paint.descent() - paint.ascent());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // Text measuring 500 by 117 in bounds 250 wide and 117 high is squeezed to half its width
        // and keeps its height.
        canvas.scale((float) bounds.width() / getIntrinsicWidth(), (float) bounds.height() / getIntrinsicHeight());
        // The baseline sits -ascent below the top, so the tallest glyphs start at the top edge of
        // the bounds.
        canvas.drawText(text, 0, -paint.ascent(), paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because only the glyphs are painted and the rest of the bounds is left
        // see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
