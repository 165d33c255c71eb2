package app.editor.script;

import android.graphics.Color;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;

/**
 * Maps each colour through a LUT image of n levels a channel, n * n wide and n high: the blue
 * level picks a tile n pixels wide, the red level the column in it and the green level the row.
 */
public class OverlayFilter extends PixelFilter
{
    private Allocation overlay;
    private int[] lut;
    private int levels;

    public OverlayFilter(RenderScript renderScript)
    {
        super(renderScript);
    }

    public void setOverlay(Allocation overlay)
    {
        this.overlay = overlay;
    }

    @Override
    void prepare()
    {
        lut = read(overlay);
        // The LUT's height is its level count n.
        levels = overlay.getType().getY();
    }

    @Override
    int root(int pixel, int x, int y)
    {
        int red = level(Color.red(pixel));
        int green = level(Color.green(pixel));
        int blue = level(Color.blue(pixel));
        // Green picks the row, n * n wide; blue picks the tile and red the column in it. With n =
        // 16 and all levels 8 the index is 2184: row 8, column 136. Alpha comes from the pixel.
        return (pixel & 0xff000000) | (lut[blue * levels + red + green * levels * levels] & 0xffffff);
    }

    private int level(int channel)
    {
        // Maps 0..255 onto 0..n-1: with n = 16, 128 gives round(7.53) = 8.
        return Math.round(channel * (levels - 1) / 255f);
    }
}
