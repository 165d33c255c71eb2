/*
 * Renders single photo adjustments as static helpers, mostly by configuring a RenderScript kernel
 * and running it. The slider adjustments use a context and allocations owned by the caller: they
 * set parameters, run the kernel from the input allocation to the output allocation, and copy the
 * output into the passed bitmap. They return that same object, so repeated calls overwrite one
 * buffer. Overlay, resize and rotation create and destroy their own context, script and
 * allocations on each call and return a new bitmap. The corner mask edits a plain ARGB pixel array
 * on the CPU.
 */
package app.editor.filter;

import app.editor.script.ContrastFilter;
import app.editor.script.ExposureFilter;
import app.editor.script.OverlayFilter;
import app.editor.script.PixelateFilter;
import app.editor.script.ResizeFilter;
import app.editor.script.RotateFilter;
import app.editor.script.SaturationFilter;
import app.editor.script.VignetteFilter;
import app.editor.script.WarmthFilter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;

public class FilterApplier
{
    /**
     * The fragment passes progress minus 180, so value spans -180..180 and the slider's starting
     * position gives 0. resultBitmap must match the output allocation's size and layout; the
     * fragment builds both from one source bitmap.
     */
    public static Bitmap applyContrast(ContrastFilter contrastFilter, Allocation inputAllocation, Allocation outputAllocation, Bitmap resultBitmap, int value)
    {
        contrastFilter.setContrast(value);
        contrastFilter.forEachRoot(inputAllocation, outputAllocation);
        outputAllocation.copyTo(resultBitmap);

        return resultBitmap;
    }


    /**
     * Same flow as applyContrast; the fragment maps its 0..200 slider to -100..100.
     */
    public static Bitmap applySaturation(SaturationFilter saturationFilter, Allocation inputAllocation, Allocation outputAllocation, Bitmap resultBitmap, int value)
    {
        saturationFilter.setSaturation(value);
        saturationFilter.forEachRoot(inputAllocation, outputAllocation);
        outputAllocation.copyTo(resultBitmap);

        return resultBitmap;
    }


    public static Bitmap applyExposure(ExposureFilter exposureFilter, Allocation inputAllocation, Allocation outputAllocation, Bitmap resultBitmap, int value)
    {
        exposureFilter.setExposure(value);

        int[] lookUpTable = new int[256];

        // shift each channel level along a sine curve, strongest at mid-tones
        for (int i = 0; i < lookUpTable.length; i++)
        {
            // The sine is 0 at i = 0 and i = 255, so those levels are left in place. With value
            // 100 at i = 64, sin(pi*64/255) is about 0.709, giving (int)(64 + 70.9) = 134. Nothing
            // here clamps to 0..255: value -100 at i = 64 gives (int)(64 - 70.9) = -6, with the
            // cast truncating toward zero.
            lookUpTable[i] = (int) (i + value * Math.sin(Math.PI * i / 255));
        }

        exposureFilter.setLookUpTable(lookUpTable);
        exposureFilter.forEachRoot(inputAllocation, outputAllocation);
        outputAllocation.copyTo(resultBitmap);

        return resultBitmap;
    }


    public static Bitmap applyWarmth(WarmthFilter warmthFilter, Allocation inputAllocation, Allocation outputAllocation, Bitmap resultBitmap, int value)
    {
        // Integer division truncates: value 90 gives red 45, green 30 and blue 0, while value 1
        // gives all zeros. Negative values shift blue alone, so -60 gives blue 60.
        if (value >= 0)
        {
            warmthFilter.setRedShift(value / 2);
            warmthFilter.setGreenShift(value / 3);
            warmthFilter.setBlueShift(0);
        }
        else
        {
            warmthFilter.setRedShift(0);
            warmthFilter.setGreenShift(0);
            warmthFilter.setBlueShift(-value);
        }

        warmthFilter.forEachRoot(inputAllocation, outputAllocation);
        outputAllocation.copyTo(resultBitmap);

        return resultBitmap;
    }


    public static Bitmap applyVignette(VignetteFilter vignetteFilter, Allocation input, Allocation output, Bitmap result, int value)
    {
        // All geometry comes from the result bitmap. For a 400x200 image: radius 200, scale 400,
        // scaleX 1 and scaleY 2, so width*scaleX and height*scaleY both equal the longer side. The
        // center is (200, 200) and the falloff is 2*200² = 80000.
        float radius = 0.5f * Math.max(result.getWidth(), result.getHeight());
        float maxDist = radius * radius;
        float scale = Math.max(result.getWidth(), result.getHeight());
        float scaleX = scale / result.getWidth();
        float scaleY = scale / result.getHeight();

        // Turns -100..100 into -255..255; for example, 40 becomes 102.
        vignetteFilter.setAmount(2.55f * value);
        vignetteFilter.setScaleX(scaleX);
        vignetteFilter.setScaleY(scaleY);
        vignetteFilter.setCenterX(radius);
        vignetteFilter.setCenterY(radius);
        vignetteFilter.setFalloff(maxDist + maxDist);
        vignetteFilter.forEachRoot(input, output);
        output.copyTo(result);

        return result;
    }


    /**
     * value is the raw progress, 0..60, with no offset, unlike the other slider helpers.
     */
    public static Bitmap applyPixelate(PixelateFilter pixelateFilter, Allocation inputAllocation, Allocation outputAllocation, Bitmap resultBitmap, int value)
    {
        pixelateFilter.setInputAllocation(inputAllocation);
        pixelateFilter.setPixelSize(value);
        pixelateFilter.forEachRoot(inputAllocation, outputAllocation);
        outputAllocation.copyTo(resultBitmap);

        return resultBitmap;
    }


    /**
     * Output goes into a mutable ARGB_8888 copy, not into sourceBitmap. A resourceId of -1 skips
     * decoding and rendering and returns the plain copy, still tearing down the context.
     */
    public static Bitmap applyOverlay(Activity activity, Bitmap sourceBitmap, int resourceId)
    {
        Bitmap resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript renderScript = RenderScript.create(activity);
        Allocation allocationIn = Allocation.createFromBitmap(renderScript, sourceBitmap);
        Allocation allocationOut = Allocation.createTyped(renderScript, allocationIn.getType());

        OverlayFilter overlayFilter = new OverlayFilter(renderScript);

        if (resourceId != -1)
        {
            Bitmap bmOverlay = BitmapFactory.decodeResource(activity.getResources(), resourceId);
            Allocation allocationOverlay = Allocation.createFromBitmap(renderScript, bmOverlay);
            overlayFilter.setOverlay(allocationOverlay);
            overlayFilter.forEachRoot(allocationIn, allocationOut);
            allocationOut.copyTo(resultBitmap);
            allocationOverlay.destroy();
        }

        allocationIn.destroy();
        allocationOut.destroy();
        overlayFilter.destroy();
        renderScript.destroy();

        return resultBitmap;
    }


    public static Bitmap applyResize(Activity activity, Bitmap sourceBitmap, Bitmap resizedBitmap)
    {
        Bitmap resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        RenderScript renderScript = RenderScript.create(activity);
        ResizeFilter resizeFilter = new ResizeFilter(renderScript);
        Allocation input = Allocation.createFromBitmap(renderScript, sourceBitmap);
        Allocation output = Allocation.createFromBitmap(renderScript, resultBitmap);
        Allocation resizeMap = Allocation.createFromBitmap(renderScript, resizedBitmap);

        resizeFilter.setResizeMap(resizeMap);
        // 1.f forces float division: a source 1000 pixels wide with a map 300 pixels wide gives
        // 3.333, not the integer 3. The output keeps the source's size; resizedBitmap supplies
        // only the map and its dimensions.
        resizeFilter.setScaleX(1.f * sourceBitmap.getWidth() / resizedBitmap.getWidth());
        resizeFilter.setScaleY(1.f * sourceBitmap.getHeight() / resizedBitmap.getHeight());
        resizeFilter.setMapWidth(resizedBitmap.getWidth());
        resizeFilter.setMapHeight(resizedBitmap.getHeight());
        resizeFilter.forEachRoot(input, output);
        output.copyTo(resultBitmap);

        resizeMap.destroy();
        input.destroy();
        output.destroy();
        resizeFilter.destroy();
        renderScript.destroy();

        return resultBitmap;
    }


    /**
     * Rounds the corners by clearing every pixel in each cornerRadius-sized corner square that
     * lies outside a circle of that radius, then writes the array into resultBitmap. pixels is
     * changed in place and must hold width*height row-major values; resultBitmap must be mutable
     * and at least that size. Radius 0 skips the loops. The radius must not exceed width or
     * height, or the indexes leave the array; the fragment caps it at a third of the shorter side.
     */
    public static Bitmap applyCornerMask(Bitmap resultBitmap, int[] pixels, int width, int height, int cornerRadius)
    {
        // If the bitmap is flagged as having no alpha, its alpha can be ignored, and the cleared
        // corners would not show as transparent.
        resultBitmap.setHasAlpha(true);

        int px;
        int py;
        int dSquared;
        int sqrCornerRadius = cornerRadius * cornerRadius;

        for (int y = 0; y < cornerRadius; y++)
        {
            // The top circle centers sit at (cornerRadius, cornerRadius) and (width -
            // cornerRadius, cornerRadius).
            py = y - cornerRadius;
            for (int x = 0; x < cornerRadius; x++)
            {
                px = x - cornerRadius;
                dSquared = px * px + py * py;
                // Moving inward along a row only brings pixels closer to the center, so the first
                // pixel inside the circle ends the scan. With cornerRadius 10 and y = 5 (py = -5):
                // x = 0 gives 125 and x = 1 gives 106, so both are cleared; x = 2 gives 89 and
                // stops the scan.
                if (dSquared > sqrCornerRadius)
                {
                    pixels[x + y * width] = Color.TRANSPARENT;
                }
                else
                {
                    break;
                }
            }

            for (int x = width - 1; x >= width - cornerRadius; x--)
            {
                px = x - width + cornerRadius;
                dSquared = px * px + py * py;
                if (dSquared > sqrCornerRadius)
                {
                    pixels[x + y * width] = Color.TRANSPARENT;
                }
                else
                {
                    break;
                }
            }
        }

        // Here py runs from 0 to cornerRadius - 1, which places the bottom centers cornerRadius
        // rows above the bottom edge.
        for (int y = height - cornerRadius; y < height; y++)
        {
            py = y - height + cornerRadius;
            for (int x = 0; x < cornerRadius; x++)
            {
                px = x - cornerRadius;
                dSquared = px * px + py * py;
                if (dSquared > sqrCornerRadius)
                {
                    pixels[x + y * width] = Color.TRANSPARENT;
                }
                else
                {
                    break;
                }
            }

            for (int x = width - 1; x >= width - cornerRadius; x--)
            {
                px = x - width + cornerRadius;
                dSquared = px * px + py * py;
                if (dSquared > sqrCornerRadius)
                {
                    pixels[x + y * width] = Color.TRANSPARENT;
                }
                else
                {
                    break;
                }
            }
        }

        resultBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return resultBitmap;
    }


    public static Bitmap applyRotation(Activity activity, Bitmap sourceBitmap, int rotateKey)
    {
        Bitmap resultBitmap = null;
        RenderScript renderScript = RenderScript.create(activity);
        RotateFilter rotateFilter = new RotateFilter(renderScript);

        Allocation allocationIn = Allocation.createFromBitmap(renderScript, sourceBitmap);
        Allocation allocationOut = null;

        // Each kernel call below is given the output allocation as both arguments; the source is
        // supplied through this field together with its width and height.
        rotateFilter.setInputAllocation(allocationIn);
        rotateFilter.setWidth(sourceBitmap.getWidth());
        rotateFilter.setHeight(sourceBitmap.getHeight());

        // Any key outside 1..4 leaves resultBitmap and allocationOut null, so the method frees the
        // rest and returns null.
        switch (rotateKey)
        {
            case 1:
            {
                resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                allocationOut = Allocation.createFromBitmap(renderScript, resultBitmap);
                rotateFilter.flipHorizontal(allocationOut, allocationOut);

                break;
            }
            case 2:
            {
                resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                allocationOut = Allocation.createFromBitmap(renderScript, resultBitmap);
                rotateFilter.flipVertical(allocationOut, allocationOut);

                break;
            }
            // key 3 turns left (counter-clockwise) and key 4 right; both swap width and height
            case 3:
            {
                resultBitmap = Bitmap.createBitmap(sourceBitmap.getHeight(), sourceBitmap.getWidth(), sourceBitmap.getConfig());
                allocationOut = Allocation.createFromBitmap(renderScript, resultBitmap);
                rotateFilter.rotateLeft(allocationOut, allocationOut);

                break;
            }
            case 4:
            {
                resultBitmap = Bitmap.createBitmap(sourceBitmap.getHeight(), sourceBitmap.getWidth(), sourceBitmap.getConfig());
                allocationOut = Allocation.createFromBitmap(renderScript, resultBitmap);
                rotateFilter.rotateRight(allocationOut, allocationOut);

                break;
            }
        }

        if (allocationOut != null)
        {
            // With a 90-degree turn the result is height x width; the allocation matches it
            // because it was built from resultBitmap.
            allocationOut.copyTo(resultBitmap);
            allocationOut.destroy();
        }
        allocationIn.destroy();
        rotateFilter.destroy();
        renderScript.destroy();

        return resultBitmap;
    }
}
