/*
 * Draws marker dots on a canvas and converts between Rect, RectF and four-float arrays ordered
 * left, top, right, bottom. The paints and the base dot radius are static: they are created lazily
 * on the first initPaints or drawMarkers call and shared by every caller after that.
 */
package app.view.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class CanvasUtils {
    public static Paint whitePaint;
    public static Paint bluePaint;
    public static Paint yellowPaint;
    public static Paint redPaint;

    public static int dotRadius;

    public static void initPaints(Context context) {
        // bluePaint doubles as the already-created flag, so the paints and radius are built only
        // once, and the first context's density fixes dotRadius.
        if (bluePaint == null) {
            whitePaint = new Paint();
            whitePaint.setColor(Color.WHITE);

            bluePaint = new Paint();
            bluePaint.setColor(Color.BLUE);

            yellowPaint = new Paint();
            yellowPaint.setColor(Color.YELLOW);

            redPaint = new Paint();
            redPaint.setColor(Color.RED);

            // Converts 4 dp to pixels and truncates: density 2.0 gives 8, and density 1.5 gives 6.
            dotRadius = (int) (context.getResources().getDisplayMetrics().density * 4);
        }
    }

    public static void drawDot(Canvas canvas, float x, float y, int radius, Paint paint) {
        canvas.drawCircle(x, y, radius, whitePaint);
        // A colored disc of half the radius on top of a white disc reads as a colored dot in a
        // white ring. Integer halving turns radius 5 into 2.
        canvas.drawCircle(x, y, radius / 2, paint);
    }

    public static void drawMarkers(Canvas canvas, Context context, float tlx, float tly, float brx, float bry, float scale) {
        initPaints(context);

        int currentDotRadius = (int) (dotRadius * scale);

        drawDot(canvas, tlx, tly, currentDotRadius, bluePaint);
        // The red dot marks the middle of the marked rectangle.
        drawDot(canvas, (tlx + brx) / 2, (tly + bry) / 2, currentDotRadius, redPaint);
        drawDot(canvas, brx, bry, currentDotRadius, yellowPaint);
    }

    public static void setRect(Rect rect, float l, float t, float r, float b) {
        // Math.round rounds half up, so 1.5 becomes 2 and -1.5 becomes -1.
        rect.set(Math.round(l), Math.round(t), Math.round(r), Math.round(b));
    }

    public static void setRectFromArray(Rect rect, float[] a) {
        CanvasUtils.setRect(rect, a[0], a[1], a[2], a[3]);
    }

    public static void setRectF(RectF rect, float l, float t, float r, float b) {
        rect.set(l, t, r, b);
    }

    public static void setRectFFromArray(RectF rect, float[] a) {
        CanvasUtils.setRectF(rect, a[0], a[1], a[2], a[3]);
    }

    public static void rectToArray(float[] a, Rect rect) {
        a[0] = rect.left;
        a[1] = rect.top;
        a[2] = rect.right;
        a[3] = rect.bottom;
    }

    public static void rectFToArray(float[] a, RectF rect) {
        a[0] = rect.left;
        a[1] = rect.top;
        a[2] = rect.right;
        a[3] = rect.bottom;
    }

}
