/*
 * Runs the filters and helpers directly on small bitmaps instead of through the UI: each filter
 * reads an input Allocation made from the source and writes into a mutable copy, and the test then
 * compares pixels. It covers neutral values that must change nothing, channel clamping at 0 and
 * 255, a negative vignette, the results for an unknown rotation key or a missing overlay, and the
 * blur range of the adjust fragment.
 */
package app.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dsphotoeditor.sdk.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;

import app.editor.filter.FilterApplier;
import app.editor.fragment.FilterAdjustFragment;
import app.editor.script.ContrastFilter;
import app.editor.script.ExposureFilter;
import app.editor.script.PixelateFilter;
import app.editor.script.SaturationFilter;
import app.editor.script.VignetteFilter;
import app.editor.script.WarmthFilter;

/**
 * The rules and branches that the bottom bar's tools rest on.
 */
public class FilterRulesTest extends EditorLauncher {
    /**
     * One RenderScript context per test instance, shared by every filter the test builds.
     */
    RenderScript rs = RenderScript.create(RuntimeEnvironment.getApplication());

    static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so the array holds the rows in order and index x + y *
        // width is pixel (x, y).
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    Bitmap run(java.util.function.BiFunction<Allocation, Allocation, Bitmap> filter, Bitmap source) {
        Allocation in = Allocation.createFromBitmap(rs, source);
        // The output Allocation takes the input's type, so both match the source's size and
        // format.
        return filter.apply(in, Allocation.createTyped(rs, in.getType()));
    }

    @Test
    public void neutralValuesLeaveThePicture() {
        Bitmap source = picture();
        // A half-transparent pixel checks that neutral values keep alpha as well as colour.
        source.setPixel(300, 200, Color.argb(128, 10, 250, 99));
        int[] expected = pixels(source);
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);

        assertArrayEquals(expected, pixels(run((i, o) -> FilterApplier.applyContrast(new ContrastFilter(rs), i, o, out, 0), source)));
        assertArrayEquals(expected, pixels(run((i, o) -> FilterApplier.applySaturation(new SaturationFilter(rs), i, o, out, 0), source)));
        assertArrayEquals(expected, pixels(run((i, o) -> FilterApplier.applyExposure(new ExposureFilter(rs), i, o, out, 0), source)));
        assertArrayEquals(expected, pixels(run((i, o) -> FilterApplier.applyWarmth(new WarmthFilter(rs), i, o, out, 0), source)));
        assertArrayEquals(expected, pixels(run((i, o) -> FilterApplier.applyVignette(new VignetteFilter(rs), i, o, out, 0), source)));
        // Pixelate is checked at both 0 and 1, and neither may change a pixel.
        assertArrayEquals(expected, pixels(run((i, o) -> FilterApplier.applyPixelate(new PixelateFilter(rs), i, o, out, 0), source)));
        assertArrayEquals(expected, pixels(run((i, o) -> FilterApplier.applyPixelate(new PixelateFilter(rs), i, o, out, 1), source)));
        // applyCornerMask takes a pixel array and the size instead of Allocations; radius 0 cuts
        // nothing.
        assertArrayEquals(expected, pixels(FilterApplier.applyCornerMask(out, pixels(source), 640, 480, 0)));
    }

    @Test
    public void channelsClamp() {
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.rgb(250, 5, 128));
        source.setPixel(1, 0, Color.rgb(200, 100, 50));
        // The same out is overwritten by each run, so each assertion reads it right after its own
        // call.
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);

        run((i, o) -> FilterApplier.applyContrast(new ContrastFilter(rs), i, o, out, 180), source);
        // Red clamps at 255 and green at 0, while blue 128 stays where it was.
        assertEquals(Color.rgb(255, 0, 128), out.getPixel(0, 0));
        run((i, o) -> FilterApplier.applyContrast(new ContrastFilter(rs), i, o, out, -180), source);
        assertEquals(Color.rgb(149, 107, 128), out.getPixel(0, 0));
        run((i, o) -> FilterApplier.applyWarmth(new WarmthFilter(rs), i, o, out, 100), source);
        // Warmth lifts red past 255, where it clamps, and raises green; blue is unchanged.
        assertEquals(Color.rgb(255, 38, 128), out.getPixel(0, 0));
        run((i, o) -> FilterApplier.applyWarmth(new WarmthFilter(rs), i, o, out, -100), source);
        // Negative warmth leaves red and green alone and raises blue.
        assertEquals(Color.rgb(200, 100, 150), out.getPixel(1, 0));
        run((i, o) -> FilterApplier.applyExposure(new ExposureFilter(rs), i, o, out, -100), source);
        // Green 5 drops below zero and clamps to 0.
        assertEquals(Color.rgb(243, 0, 28), out.getPixel(0, 0));
        run((i, o) -> FilterApplier.applySaturation(new SaturationFilter(rs), i, o, out, 100), source);
        // Blue 50 clamps to 0 and red clamps to 255.
        assertEquals(Color.rgb(255, 76, 0), out.getPixel(1, 0));
    }

    @Test
    public void vignetteLightensTheEdgesForANegativeAmount() {
        Bitmap source = picture();
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        run((i, o) -> FilterApplier.applyVignette(new VignetteFilter(rs), i, o, out, -100), source);
        assertEquals(Color.WHITE, out.getPixel(639, 479));
        // A negative amount turns the far corner fully white while the centre stays BLUE.
        assertEquals(BLUE, out.getPixel(320, 240));
    }

    @Test
    public void unknownRotationKeyAndNoLutGiveNothingAndACopy() throws Exception {
        start();
        // Rotation key 5 yields null, and overlay id -1 yields a pixel-for-pixel copy.
        assertNull(FilterApplier.applyRotation(editor, picture(), 5));
        Bitmap copy = FilterApplier.applyOverlay(editor, picture(), -1);
        assertArrayEquals(pixels(picture()), pixels(copy));
    }

    @Test
    public void renderBlurBlursWithinItsRadiusBoundsOnly() throws Exception {
        start();
        click(R.id.ds_photo_editor_btn_sharpness);
        FilterAdjustFragment fragment = (FilterAdjustFragment) editor.getFragmentManager()
                .findFragmentById(R.id.ds_photo_editor_bottom_bar_fragment_container);
        // sourceBitmap is the preview, 320 wide here, so index 81 + 60 * 320 is pixel (81, 60),
        // just past the corner of the RED block, which covers 80x60 on the preview.
        int[] sharp = pixels(fragment.sourceBitmap);

        assertArrayEquals(sharp, pixels(fragment.renderBlur(-26)));
        // -25 changes the pixel beside the block's corner while -26 and 0 leave every pixel alone,
        // so the blurring range ends between -26 and -25.
        assertNotEquals(sharp[81 + 60 * 320], fragment.renderBlur(-25).getPixel(81, 60));
        assertArrayEquals(sharp, pixels(fragment.renderBlur(0)));
    }
}
