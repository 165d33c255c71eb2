/*
 * Hides the difference between Scroller and OverScroller behind one abstract fling API. create
 * returns the Scroller wrapper on FROYO and older and the OverScroller wrapper otherwise, and each
 * wrapper forwards every call to the object it holds. A caller starts a fling, then on each frame
 * calls computeScrollOffset and reads getCurrX and getCurrY until that returns false or isFinished
 * is true. forceFinished stops the fling early.
 */
package app.view.util;

import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

public abstract class ScrollerCompat {

    /**
     * overX and overY are the distances the fling may run past its min and max bounds; only the
     * OverScroller version uses them.
     */
    public abstract void fling(int startX, int startY, int velX, int velY, int minX, int maxX, int minY,
                               int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean computeScrollOffset();

    public static ScrollerCompat create(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) return new ScrollerImpl(context);
        else return new OverScrollerImpl(context);
    }

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();

    public static class ScrollerImpl extends ScrollerCompat {

        public Scroller scroller;

        public ScrollerImpl(Context context) {
            scroller = new Scroller(context);
        }

        @Override
        public void fling(int startX, int startY, int velX, int velY, int minX, int maxX, int minY,
                          int maxY, int overX, int overY) {
            // Scroller's fling has no overscroll range, so overX and overY are dropped here and
            // the fling stops at the bounds.
            scroller.fling(startX, startY, velX, velY, minX, maxX, minY, maxY);
        }

        @Override
        public void forceFinished(boolean finished) {
            scroller.forceFinished(finished);
        }

        @Override
        public boolean computeScrollOffset() {
            // Advances the animation to the current time; getCurrX and getCurrY return stale
            // positions unless this is called first.
            return scroller.computeScrollOffset();
        }

        @Override
        public int getCurrX() {
            return scroller.getCurrX();
        }

        @Override
        public int getCurrY() {
            return scroller.getCurrY();
        }

        @Override
        public boolean isFinished() {
            return scroller.isFinished();
        }
    }

    public static class OverScrollerImpl extends ScrollerCompat {

        public OverScroller scroller;

        public OverScrollerImpl(Context context) {
            scroller = new OverScroller(context);
        }

        @Override
        public void fling(int startX, int startY, int velX, int velY, int minX, int maxX, int minY,
                          int maxY, int overX, int overY) {
            scroller.fling(startX, startY, velX, velY, minX, maxX, minY, maxY, overX, overY);
        }

        @Override
        public void forceFinished(boolean finished) {
            scroller.forceFinished(finished);
        }

        @Override
        public boolean computeScrollOffset() {
            return scroller.computeScrollOffset();
        }

        @Override
        public int getCurrX() {
            return scroller.getCurrX();
        }

        @Override
        public int getCurrY() {
            return scroller.getCurrY();
        }

        @Override
        public boolean isFinished() {
            return scroller.isFinished();
        }
    }
}
