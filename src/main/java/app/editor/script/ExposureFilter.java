package app.editor.script;

import android.graphics.Color;

import androidx.renderscript.RenderScript;

public class ExposureFilter extends PixelFilter
{
    public int exposure;
    private int[] lookUpTable;

    public ExposureFilter(RenderScript renderScript)
    {
        super(renderScript);
    }

    public void setExposure(int exposure)
    {
        this.exposure = exposure;
    }

    /**
     * 256 entries: each of R, G and B is replaced by the entry at its level.
     */
    public void setLookUpTable(int[] lookUpTable)
    {
        this.lookUpTable = lookUpTable;
    }

    @Override
    int root(int pixel, int x, int y)
    {
        // The table must be set before the kernel runs. Entries outside 0..255 are clamped by
        // pack, and alpha is kept.
        return pack(pixel, lookUpTable[Color.red(pixel)], lookUpTable[Color.green(pixel)], lookUpTable[Color.blue(pixel)]);
    }
}
