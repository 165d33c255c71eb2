package app.editor.script;

import android.graphics.Color;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptC;

/**
 * Base of the per-pixel kernels: forEachRoot runs root on every pixel of the input and writes the
 * results to the output, which has the input's size. Alpha is kept and channels are clamped to
 * 0..255.
 */
public abstract class PixelFilter extends ScriptC
{
    public PixelFilter(RenderScript renderScript)
    {
        super(renderScript);
    }

    public void forEachRoot(Allocation input, Allocation output)
    {
        // prepare runs first, so subclasses read their extra allocations once per pass and not
        // once per pixel.
        prepare();
        int width = input.getType().getX();
        int[] pixels = read(input);
        for (int i = 0; i < pixels.length; i++)
        {
            // Row-major index: with width 4, i = 6 is x 2, y 1.
            pixels[i] = root(pixels[i], i % width, i / width);
        }
        // The output must hold as many pixels as the input.
        output.copyFrom(pixels);
    }

    /**
     * Reads the allocations that the setters gave, once before the pixels are visited.
     */
    void prepare()
    {
    }

    abstract int root(int pixel, int x, int y);

    static int[] read(Allocation allocation)
    {
        // Width times height ints, one ARGB pixel each.
        int[] pixels = new int[allocation.getType().getX() * allocation.getType().getY()];
        allocation.copyTo(pixels);
        return pixels;
    }

    /**
     * Keeps the pixel's alpha and clamps the new channels to 0..255.
     */
    static int pack(int pixel, float red, float green, float blue)
    {
        return (pixel & 0xff000000) | clamp(red) << 16 | clamp(green) << 8 | clamp(blue);
    }

    static int clamp(float value)
    {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    static float gray(int pixel)
    {
        // Luma weights that add up to 1, so white gives 255.
        return 0.299f * Color.red(pixel) + 0.587f * Color.green(pixel) + 0.114f * Color.blue(pixel);
    }
}
