package app.editor.script;

import android.graphics.Color;

import androidx.renderscript.RenderScript;

public class ContrastFilter extends PixelFilter
{
    private float factor = 1f;

    public ContrastFilter(RenderScript renderScript)
    {
        super(renderScript);
    }

    /**
     * Contrast from -180 to 180: 0 leaves the picture, below 0 pulls the channels towards
     * mid-grey and above 0 pushes them apart.
     */
    public void setContrast(int contrast)
    {
        // Contrast 0 gives factor 1. Contrast 128 gives about 2.97 and -128 about 0.33, so a
        // channel of 200 becomes about 342 (clamped to 255) or 152.
        factor = 259f * (contrast + 255) / (255f * (259 - contrast));
    }

    @Override
    int root(int pixel, int x, int y)
    {
        return pack(pixel, stretch(Color.red(pixel)), stretch(Color.green(pixel)), stretch(Color.blue(pixel)));
    }

    /**
     * 128 is the pivot, so mid-grey stays as it is.
     */
    private float stretch(int channel)
    {
        return factor * (channel - 128) + 128;
    }
}
