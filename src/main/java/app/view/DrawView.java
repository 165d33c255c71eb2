/*
 * Records finger strokes as Paths in picture pixels and draws them in drawContent, so they show
 * scaled on screen and at full size in render. ACTION_DOWN starts a new Path at the touch and
 * ACTION_MOVE extends the latest one with a straight segment. Other actions, such as ACTION_UP,
 * are consumed but add nothing.
 */
package app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Strokes that a finger draws on the picture, in one colour, a hundredth of the picture's longer
 * side wide.
 */
public class DrawView extends PictureView {
    public List<Path> strokes = new ArrayList<>();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawView(Context context) {
        super(context);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = toPictureX(event.getX());
        float y = toPictureY(event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Path stroke = new Path();
            stroke.moveTo(x, y);
            strokes.add(stroke);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !strokes.isEmpty()) {
            strokes.get(strokes.size() - 1).lineTo(x, y);
            invalidate();
        }
        return true;
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Set on each draw from the bitmap: on a 4000 by 3000 picture the width is 40 picture
        // pixels, so screen and render get the same relative width.
        paint.setStrokeWidth(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 100f);
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, paint);
        }
    }
}
