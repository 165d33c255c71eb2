/*
 * Changes saturation by moving each channel towards or away from the pixel's weighted grey by one
 * factor, keeping alpha and clamping through pack.
 */
package app.editor.script;

import android.graphics.Color;

import androidx.renderscript.RenderScript;

public class SaturationFilter extends PixelFilter
{
    private float factor = 1f;

    public SaturationFilter(RenderScript renderScript)
    {
        super(renderScript);
    }

    /**
     * Saturation from -100 (grey) through 0 (unchanged) to 100 (twice as far from grey).
     */
    public void setSaturation(float saturation)
    {
        factor = 1f + saturation / 100f;
    }

    @Override
    int root(int pixel, int x, int y)
    {
        // With saturation 50 the factor is 1.5: pixel (200, 100, 100) has grey about 129.9, so red
        // becomes about 235 and green and blue about 85.
        float gray = gray(pixel);
        return pack(pixel, gray + (Color.red(pixel) - gray) * factor,
                gray + (Color.green(pixel) - gray) * factor,
                gray + (Color.blue(pixel) - gray) * factor);
    }
}
