/*
 * Stand-in for androidx.renderscript (see RenderScript.java): a two-dimensional size.
 */
package androidx.renderscript;

public class Type {
    private final int x;
    private final int y;

    Type(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
