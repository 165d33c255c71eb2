/*
 * Brightens or darkens each pixel by a change that grows with its squared distance from a centre,
 * taking the same change off red, green and blue. Coordinates are multiplied by scaleX and scaleY
 * before centerX and centerY are subtracted, so the centre is given in those scaled units.
 */
package app.editor.script;

import android.graphics.Color;

import androidx.renderscript.RenderScript;

public class VignetteFilter extends PixelFilter
{
    private float amount;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float centerX;
    private float centerY;
    private float falloff = 1f;

    public VignetteFilter(RenderScript renderScript)
    {
        super(renderScript);
    }

    /**
     * The change in level where the scaled squared distance equals the falloff: a positive amount
     * darkens the edges, a negative one lightens them.
     */
    public void setAmount(float amount)
    {
        this.amount = amount;
    }

    public void setScaleX(float scaleX)
    {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY)
    {
        this.scaleY = scaleY;
    }

    public void setCenterX(float centerX)
    {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY)
    {
        this.centerY = centerY;
    }

    public void setFalloff(float falloff)
    {
        this.falloff = falloff;
    }

    @Override
    int root(int pixel, int x, int y)
    {
        // With scales 1/500, centre (1, 1), falloff 2 and amount 40, pixel (0, 0) is at squared
        // distance 2 and loses 40 from each channel, while pixel (500, 500) is left as it is.
        float dx = x * scaleX - centerX;
        float dy = y * scaleY - centerY;
        float change = amount * (dx * dx + dy * dy) / falloff;
        return pack(pixel, Color.red(pixel) - change, Color.green(pixel) - change, Color.blue(pixel) - change);
    }
}
