package app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Shows a picture fitted into the view and maps view points to the picture's pixels. Subclasses
 * draw their additions in the picture's pixels, so that render() draws them again at full
 * resolution.
 */
public class PictureView extends View {
    public Bitmap bitmap;
    public float scale = 1f;
    public float left;
    public float top;

    public PictureView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Fits the whole picture and centres it; bitmap must be set before the first layout. A
        // 1080 by 1920 view with a 4000 by 3000 picture gives scale 0.27, left 0 and top 555.
        scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        left = (w - bitmap.getWidth() * scale) / 2;
        top = (h - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Drawn under the picture transform. The canvas is restored before the overlay, so the
        // overlay uses view pixels.
        drawContent(canvas);
        canvas.restore();
        drawOverlay(canvas);
    }

    /**
     * Draws what the user added, in the picture's pixels.
     */
    public void drawContent(Canvas canvas) {
    }

    /**
     * Draws markers that only the screen shows, in the view's pixels.
     */
    public void drawOverlay(Canvas canvas) {
    }

    /**
     * Inverse of toViewX.
     */
    public float toPictureX(float viewX) {
        return (viewX - left) / scale;
    }

    public float toPictureY(float viewY) {
        return (viewY - top) / scale;
    }

    public float toViewX(float pictureX) {
        return left + pictureX * scale;
    }

    public float toViewY(float pictureY) {
        return top + pictureY * scale;
    }

    /**
     * A mutable copy of the picture with the additions drawn at full resolution.
     */
    public Bitmap render() {
        // A copy, so drawing the additions leaves the shown bitmap as it is.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawContent(new Canvas(result));
        return result;
    }
}
