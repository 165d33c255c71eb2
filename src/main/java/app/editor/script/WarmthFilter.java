/*
 * Adds a fixed shift to each of red, green and blue and keeps alpha; all shifts start at zero.
 */
package app.editor.script;

import android.graphics.Color;

import androidx.renderscript.RenderScript;

public class WarmthFilter extends PixelFilter
{
    private int redShift;
    private int greenShift;
    private int blueShift;

    public WarmthFilter(RenderScript renderScript)
    {
        super(renderScript);
    }

    public void setRedShift(int redShift)
    {
        this.redShift = redShift;
    }

    public void setGreenShift(int greenShift)
    {
        this.greenShift = greenShift;
    }

    public void setBlueShift(int blueShift)
    {
        this.blueShift = blueShift;
    }

    @Override
    int root(int pixel, int x, int y)
    {
        // pack clamps the sums, so a red of 250 with a red shift of 20 becomes 255, and a negative
        // shift below a channel's level gives 0.
        return pack(pixel, Color.red(pixel) + redShift, Color.green(pixel) + greenShift, Color.blue(pixel) + blueShift);
    }
}
