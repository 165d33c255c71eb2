/*
 * Stand-in for androidx.renderscript (see RenderScript.java): a grid of ARGB pixels held in an
 * int array, copied from and to bitmaps.
 */
package androidx.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    private final Type type;
    private int[] pixels;

    private Allocation(Type type) {
        this.type = type;
        pixels = new int[type.getX() * type.getY()];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = new Allocation(new Type(bitmap.getWidth(), bitmap.getHeight()));
        bitmap.getPixels(allocation.pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return allocation;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return type;
    }

    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, type.getX(), 0, 0, type.getX(), type.getY());
    }

    public void copyTo(int[] d) {
        System.arraycopy(pixels, 0, d, 0, pixels.length);
    }

    public void copyFrom(int[] d) {
        System.arraycopy(d, 0, pixels, 0, pixels.length);
    }

    /**
     * Later use of a destroyed allocation fails with a NullPointerException here, where the
     * library throws RSInvalidStateException.
     */
    public void destroy() {
        pixels = null;
    }
}
