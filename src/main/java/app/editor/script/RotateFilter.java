package app.editor.script;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptC;

/**
 * Flips and quarter turns. Each kernel reads the source from the input allocation and fills the
 * output, whose size the caller gives (width and height swapped for a turn); the kernel's own
 * input argument is not read.
 */
public class RotateFilter extends ScriptC
{
    private Allocation inputAllocation;
    private int width;
    private int height;

    public RotateFilter(RenderScript renderScript)
    {
        super(renderScript);
    }

    public void setInputAllocation(Allocation inputAllocation)
    {
        this.inputAllocation = inputAllocation;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void flipHorizontal(Allocation ain, Allocation aout)
    {
        fill(aout, 0);
    }

    public void flipVertical(Allocation ain, Allocation aout)
    {
        fill(aout, 1);
    }

    /**
     * Clockwise.
     */
    public void rotateRight(Allocation ain, Allocation aout)
    {
        fill(aout, 2);
    }

    /**
     * Counter-clockwise.
     */
    public void rotateLeft(Allocation ain, Allocation aout)
    {
        fill(aout, 3);
    }

    private void fill(Allocation aout, int kernel)
    {
        // Read again on every call from the set allocation. width and height are the source's size
        // and must match it.
        int[] source = PixelFilter.read(inputAllocation);
        int outWidth = aout.getType().getX();
        int[] result = new int[outWidth * aout.getType().getY()];
        for (int i = 0; i < result.length; i++)
        {
            // Fills the output row by row; each case finds the source pixel that lands at (x, y).
            int x = i % outWidth;
            int y = i / outWidth;
            switch (kernel)
            {
                case 0: result[i] = source[width - 1 - x + y * width]; break;
                case 1: result[i] = source[x + (height - 1 - y) * width]; break;
                // Clockwise: output (x, y) comes from source column y, row height-1-x. In a 4 by 3
                // source, output (0, 0) takes source (0, 2).
                case 2: result[i] = source[y + (height - 1 - x) * width]; break;
                // Counter-clockwise: output (x, y) comes from source column width-1-y, row x.
                default: result[i] = source[width - 1 - y + x * width]; break;
            }
        }
        aout.copyFrom(result);
    }
}
