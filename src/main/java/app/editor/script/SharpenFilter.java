/*
 * Sharpens by adding back the difference between each pixel and the same pixel of a blurred copy.
 * prepare copies the blurred allocation once. root indexes it by the input's x and y with the
 * blurred copy's width, so the blurred allocation needs the input's size.
 */
package app.editor.script;

import android.graphics.Color;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;

/**
 * Unsharp mask: out = in + amount * (in - blurred).
 */
public class SharpenFilter extends PixelFilter
{
    private Allocation blurredAllocation;
    private int[] blurred;
    private int width;
    /**
     * Zero until setAmount is called, which leaves the picture unchanged.
     */
    private float amount;

    public SharpenFilter(RenderScript renderScript)
    {
        super(renderScript);
    }

    public void setBlurredAllocation(Allocation blurredAllocation)
    {
        this.blurredAllocation = blurredAllocation;
    }

    public void setAmount(float amount)
    {
        this.amount = amount;
    }

    @Override
    void prepare()
    {
        blurred = read(blurredAllocation);
        width = blurredAllocation.getType().getX();
    }

    @Override
    int root(int pixel, int x, int y)
    {
        int blur = blurred[x + y * width];
        // With amount 1, a red of 150 over a blurred red of 120 becomes 180; a pixel darker than
        // its blur darkens further, and pack clamps the result.
        return pack(pixel, Color.red(pixel) + amount * (Color.red(pixel) - Color.red(blur)),
                Color.green(pixel) + amount * (Color.green(pixel) - Color.green(blur)),
                Color.blue(pixel) + amount * (Color.blue(pixel) - Color.blue(blur)));
    }
}
