/*
 * Pixelates the picture by giving each pixel the colour of the top-left pixel of its pixelSize
 * block. prepare copies the whole input allocation into source once, and root indexes that array.
 * So setInputAllocation must be given an allocation as wide as the one forEachRoot reads before
 * each run.
 */
package app.editor.script;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;

public class PixelateFilter extends PixelFilter
{
    private Allocation inputAllocation;
    private int pixelSize;
    private int[] source;
    private int width;

    public PixelateFilter(RenderScript renderScript)
    {
        super(renderScript);
    }

    public void setInputAllocation(Allocation inputAllocation)
    {
        this.inputAllocation = inputAllocation;
    }

    /**
     * Each block of this size takes the colour of its top-left pixel; 0 and 1 leave the picture.
     */
    public void setPixelSize(int pixelSize)
    {
        this.pixelSize = pixelSize;
    }

    @Override
    void prepare()
    {
        source = read(inputAllocation);
        width = inputAllocation.getType().getX();
    }

    @Override
    int root(int pixel, int x, int y)
    {
        if (pixelSize <= 1)
        {
            return pixel;
        }
        // Rounds x and y down to a multiple of pixelSize: with size 10, pixel (37, 12) reads
        // source[30 + 10 * width]. Partial blocks at the right and bottom still read a top-left
        // inside the picture.
        return source[x - x % pixelSize + (y - y % pixelSize) * width];
    }
}
