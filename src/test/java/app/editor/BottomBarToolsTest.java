/*
 * Drives each bottom-bar tool through the inherited launcher: start the editor, open the tool by a
 * click or a slider, press Apply, then read pixels of the HD bitmap. Most checks read (400, 300)
 * or (320, 240), which lie in the BLUE area, or points beside the RED block's edges at x 160 and y
 * 120. The last tests chain two orientation passes and check that Cancel and Back leave both the
 * preview and the HD bitmap object untouched.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dsphotoeditor.sdk.R;

import org.junit.Test;

import java.io.InputStream;

/**
 * Each tool from its bottom-bar button to the HD bitmap, on the launcher's BLUE picture with its
 * RED top-left block.
 */
public class BottomBarToolsTest extends EditorLauncher {

    @Test
    public void filterAppliesTheTappedLut() throws Exception {
        start();
        click(R.id.ds_photo_editor_btn_filters);
        ViewGroup thumbnails = editor.findViewById(R.id.fragment_ds_photo_editor_filters_button_container);
        // The container must hold at least 40 children, and the fortieth already shows a bitmap
        // thumbnail once the click's tasks have run.
        assertTrue(((ImageButton) thumbnails.getChildAt(39)).getDrawable() instanceof BitmapDrawable);

        click(R.id.ds_photo_editor_btn_filter_lut_1);
        apply();

        // ds_lut_1 inverts the colours.
        assertEquals(Color.rgb(255 - 34, 255 - 102, 255 - 204), hdPixel(400, 300));
    }

    @Test
    public void filterWithoutATapChangesNothing() throws Exception {
        start();
        click(R.id.ds_photo_editor_btn_filters);
        // Apply with no thumbnail tapped must leave the BLUE pixel as it was loaded.
        apply();
        assertEquals(BLUE, hdPixel(400, 300));
    }

    @Test
    public void frameLaysALandscapeFrameOverAWidePicture() throws Exception {
        start();
        click(R.id.ds_photo_editor_btn_frame);
        ViewGroup frames = editor.findViewById(R.id.ds_photo_editor_frames_container);
        // performClick is called directly rather than through click, so runTasks is needed to let
        // the frame's work finish before Apply.
        frames.getChildAt(0).performClick();
        runTasks();
        apply();

        int frameColour = BitmapFactory.decodeResource(editor.getResources(), R.drawable.ds_frame_landscape_1).getPixel(0, 0);
        // (2, 240) lies on the left edge halfway down, where the frame covers the picture; the
        // centre stays BLUE.
        assertEquals(frameColour, hdPixel(2, 240));
        assertEquals(BLUE, hdPixel(320, 240));
    }

    @Test
    public void roundCutsTheHdCornersAtTheScaledRadiusAndSavesAPng() throws Exception {
        start();
        slide(R.id.ds_photo_editor_btn_round_corner, 40);
        apply();

        // Radius 40 on the 320-wide preview is 80 on the 640-wide HD bitmap.
        assertEquals(0, Color.alpha(hdPixel(0, 0)));
        // The corner circle is centred at (80, 80): (20, 20) is about 84.9 from that centre,
        // outside the circle, so transparent, while (30, 30) is about 70.7 away, inside it, so
        // opaque.
        assertEquals(0, Color.alpha(hdPixel(639, 479)));
        assertEquals(0, Color.alpha(hdPixel(20, 20)));
        assertEquals(255, Color.alpha(hdPixel(30, 30)));

        // A second Apply, now on the main screen, saves and finishes; the saved file must still
        // hold the transparent corner.
        apply();
        Uri saved = shadowOf(editor).getResultIntent().getData();
        try (InputStream stream = editor.getContentResolver().openInputStream(saved)) {
            assertEquals(0, Color.alpha(BitmapFactory.decodeStream(stream).getPixel(0, 0)));
        }
    }

    @Test
    public void exposureBrightens() throws Exception {
        start();
        slide(R.id.ds_photo_editor_btn_exposure, 150);
        apply();
        // 102 is BLUE's green channel, so a larger value means the picture got brighter.
        assertTrue(Color.green(hdPixel(400, 300)) > 102);
    }

    @Test
    public void contrastPushesTheChannelsApart() throws Exception {
        start();
        slide(R.id.ds_photo_editor_btn_contrast, 300);
        apply();
        // BLUE's red is 34 and its blue 204; contrast must push the two further apart.
        assertTrue(Color.red(hdPixel(400, 300)) < 34);
        assertTrue(Color.blue(hdPixel(400, 300)) > 204);
    }

    @Test
    public void saturationAtItsLowestIsGrey() throws Exception {
        start();
        slide(R.id.ds_photo_editor_btn_saturation, 0);
        apply();
        int pixel = hdPixel(400, 300);
        // Equal red, green and blue mean no colour is left.
        assertEquals(Color.red(pixel), Color.blue(pixel));
        assertEquals(Color.red(pixel), Color.green(pixel));
    }

    @Test
    public void warmthAddsRedAndGreen() throws Exception {
        start();
        slide(R.id.ds_photo_editor_btn_warmth, 200);
        apply();
        assertEquals(Color.rgb(34 + 50, 102 + 33, 204), hdPixel(400, 300));
    }

    @Test
    public void vignetteDarkensTheEdgesOnly() throws Exception {
        start();
        slide(R.id.ds_photo_editor_btn_vignette, 200);
        apply();
        // The centre keeps BLUE while the far corner goes fully black.
        assertEquals(BLUE, hdPixel(320, 240));
        assertEquals(Color.BLACK, hdPixel(639, 479));
    }

    @Test
    public void pixelateFillsEachBlockWithOneColour() throws Exception {
        start();
        slide(R.id.ds_photo_editor_btn_pixelate, 60);
        apply();
        // Blocks are 120 HD pixels: the block from x 120 takes the RED of its top-left pixel.
        assertEquals(RED, hdPixel(230, 100));
        // (250, 100) falls in the next block, from x 240, whose top-left (240, 0) lies past the
        // RED block's edge at 160, so it is BLUE.
        assertEquals(BLUE, hdPixel(250, 100));
    }

    @Test
    public void sharpnessDeepensAnEdge() throws Exception {
        start();
        slide(R.id.ds_photo_editor_btn_sharpness, 30);
        apply();
        // BLUE beside the RED block loses red, and RED beside BLUE gains it.
        assertTrue(Color.red(hdPixel(163, 60)) < 34);
        assertTrue(Color.blue(hdPixel(157, 60)) < 17);
        assertEquals(BLUE, hdPixel(400, 300));
    }

    @Test
    public void rotateAndFlipBuildOnEachOtherAndReachTheHdBitmap() throws Exception {
        start();
        click(R.id.ds_photo_editor_btn_orientation);
        click(R.id.ds_photo_editor_btn_rotate_left);
        Bitmap shown = ((BitmapDrawable) editor.dsMainImageView.getDrawable()).getBitmap();
        // On the preview, a left turn puts the RED block at the bottom-left.
        assertEquals(RED, shown.getPixel(5, shown.getHeight() - 5));
        click(R.id.ds_photo_editor_btn_flip_horizontal);
        apply();

        // Counter-clockwise puts the top-left block bottom-left, the mirror bottom-right.
        assertEquals(480, editor.getHdBitmap().getWidth());
        // After the turn the picture is 480x640 and the block covers x 0 to 120 and y 480 to 640;
        // the mirror moves it to x 360 to 480.
        assertEquals(RED, hdPixel(475, 635));
        assertEquals(BLUE, hdPixel(5, 635));

        click(R.id.ds_photo_editor_btn_orientation);
        click(R.id.ds_photo_editor_btn_rotate_right);
        click(R.id.ds_photo_editor_btn_flip_vertical);
        apply();
        // Clockwise puts it bottom-left of the 640x480 picture, the flip top-left.
        assertEquals(RED, hdPixel(5, 5));
        assertEquals(BLUE, hdPixel(5, 475));
    }

    @Test
    public void cancelAndBackRestoreThePictureAndKeepTheHdBitmap() throws Exception {
        start();
        Drawable before = editor.dsMainImageView.getDrawable();
        Bitmap hd = editor.getHdBitmap();

        slide(R.id.ds_photo_editor_btn_contrast, 0);
        // Contrast 0 gives the preview a new drawable, which Cancel must swap back for the same
        // object.
        assertNotEquals(before, editor.dsMainImageView.getDrawable());
        click(R.id.ds_photo_editor_top_bar_cancel);
        assertSame(before, editor.dsMainImageView.getDrawable());

        click(R.id.ds_photo_editor_btn_orientation);
        click(R.id.ds_photo_editor_btn_rotate_left);
        editor.onBackPressed();
        // Drains whatever Back queued before the checks run.
        runTasks();
        assertSame(before, editor.dsMainImageView.getDrawable());
        assertSame(hd, editor.getHdBitmap());
        assertEquals(BLUE, hdPixel(400, 300));
        // Back also returns the top bar title to the editor's own.
        assertEquals(editor.getString(R.string.ds_photo_editor_title),
                ((TextView) editor.findViewById(R.id.ds_photo_editor_top_bar_title)).getText().toString());
    }
}
