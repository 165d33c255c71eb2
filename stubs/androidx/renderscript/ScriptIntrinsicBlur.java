/*
 * Stand-in for androidx.renderscript (see RenderScript.java): a Gaussian blur of the input
 * allocation, run as a horizontal and a vertical pass with the edges clamped.
 */
package androidx.renderscript;

import java.util.Arrays;

public class ScriptIntrinsicBlur {
    private Allocation input;
    private float radius = 5f;

    /**
     * The element is ignored here, while the library rejects any element other than U8 or U8_4
     * with RSIllegalArgumentException.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new RSIllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void forEach(Allocation output) {
        int w = input.getType().getX();
        int h = input.getType().getY();
        int r = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] weights = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            weights[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
            sum += weights[i + r];
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= sum;
        }
        int[] pixels = new int[w * h];
        input.copyTo(pixels);
        int[] tmp = new int[w * h];
        pass(pixels, tmp, w, h, weights, 1, 0);
        pass(tmp, pixels, w, h, weights, 0, 1);
        output.copyFrom(pixels);
    }

    public void destroy() {
        input = null;
    }

    private static void pass(int[] src, int[] dst, int w, int h, float[] weights, int dx, int dy) {
        int r = weights.length / 2;
        float[] acc = new float[4];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                Arrays.fill(acc, 0);
                for (int i = -r; i <= r; i++) {
                    int sx = Math.max(0, Math.min(w - 1, x + i * dx));
                    int sy = Math.max(0, Math.min(h - 1, y + i * dy));
                    int p = src[sx + sy * w];
                    for (int c = 0; c < 4; c++) {
                        acc[c] += weights[i + r] * ((p >>> (8 * c)) & 0xff);
                    }
                }
                int out = 0;
                for (int c = 0; c < 4; c++) {
                    out |= Math.min(255, Math.round(acc[c])) << (8 * c);
                }
                dst[x + y * w] = out;
            }
        }
    }
}
