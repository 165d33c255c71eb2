/*
 * Drives the crop, sticker, text and draw screens as separate activities. openScreen starts a
 * screen from the intent the editor sent, and touches go to its pictureView at picture coordinates
 * mapped through toViewX and toViewY. Apply or Cancel on the screen, then returnFrom, delivers its
 * result to the editor, and the checks read the editor's HD bitmap.
 */
package app.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.dsphotoeditor.sdk.R;
import com.dsphotoeditor.sdk.activity.DsPhotoEditorCropActivity;
import com.dsphotoeditor.sdk.activity.DsPhotoEditorDrawActivity;
import com.dsphotoeditor.sdk.activity.DsPhotoEditorStickerActivity;
import com.dsphotoeditor.sdk.activity.DsPhotoEditorTextActivity;

import org.junit.Test;

import app.view.CropView;
import app.view.PictureView;
import app.view.util.CanvasUtils;

/**
 * The crop, sticker, text and draw screens, started from the editor's bottom bar, with their
 * results handed back to the editor.
 */
public class ToolScreensTest extends EditorLauncher {

    /**
     * Counts pixels exactly equal to colour in the half-open box from (left, top) to (right,
     * bottom).
     */
    static int count(Bitmap bitmap, int colour, int left, int top, int right, int bottom) {
        int n = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                n += bitmap.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void cropKeepsTheDraggedRegion() throws Exception {
        start();
        DsPhotoEditorCropActivity crop = openScreen(R.id.ds_photo_editor_btn_crop, DsPhotoEditorCropActivity.class);
        CropView view = (CropView) crop.pictureView;

        // The first drag pulls the bottom-right corner from (640, 480) to (320, 240), leaving a
        // 320x240 region at the origin; the second starts inside that region and moves it by (40,
        // 30), to x 40 to 360 and y 30 to 270.
        drag(view, view.toViewX(640), view.toViewY(480), view.toViewX(320), view.toViewY(240));
        drag(view, view.toViewX(100), view.toViewY(100), view.toViewX(140), view.toViewY(130));
        crop.findViewById(R.id.ds_photo_editor_top_bar_apply).performClick();
        returnFrom(crop);

        // The 320x240 region moved right 40 and down 30: RED stays over its top-left 120x90.
        assertEquals(320, editor.getHdBitmap().getWidth());
        assertEquals(240, editor.getHdBitmap().getHeight());
        // The RED block, x 0 to 160 and y 0 to 120, overlaps that region over x 40 to 160 and y 30
        // to 120: 120 by 90.
        assertEquals(120 * 90, count(editor.getHdBitmap(), RED, 0, 0, 320, 240));
        // The cropped HD bitmap must be mutable, and the preview is rebuilt 320 wide.
        assertTrue(editor.getHdBitmap().isMutable());
        assertEquals(320, editor.getPreview().getWidth());
    }

    @Test
    public void cropMarkersStandOnTheRectangle() throws Exception {
        start();
        CropView view = (CropView) openScreen(R.id.ds_photo_editor_btn_crop, DsPhotoEditorCropActivity.class).pictureView;
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));

        // The picture is letterboxed: the view's origin is outside the crop rectangle.
        assertTrue(view.toViewY(0) > CanvasUtils.dotRadius);
        assertEquals(Color.BLACK, screen.getPixel(0, 0));
        // Color.BLUE and Color.RED here are the platform constants, not the launcher's BLUE and
        // RED.
        assertEquals(Color.BLUE, screen.getPixel((int) view.toViewX(0), (int) view.toViewY(0)));
        assertEquals(Color.RED, screen.getPixel((int) view.toViewX(320), (int) view.toViewY(240)));
    }

    @Test
    public void cancelLeavesThePicture() throws Exception {
        start();
        Bitmap hd = editor.getHdBitmap();
        DsPhotoEditorCropActivity crop = openScreen(R.id.ds_photo_editor_btn_crop, DsPhotoEditorCropActivity.class);
        // The corner is dragged to view point (10, 10) before Cancel, so a changed rectangle is
        // thrown away.
        drag(crop.pictureView, crop.pictureView.toViewX(640), crop.pictureView.toViewY(480), 10, 10);
        crop.findViewById(R.id.ds_photo_editor_top_bar_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        returnFrom(crop);

        // The same HD bitmap object shows the crop was never applied.
        assertSame(hd, editor.getHdBitmap());
    }

    @Test
    public void stickerOfTheAppIsPlacedAndDragged() throws Exception {
        Bundle extras = new Bundle();
        // One custom sticker, passed in the launch extras under ds_custom_stickers, replaces the
        // library's three.
        extras.putIntArray("ds_custom_stickers", new int[]{R.drawable.ds_top_bar_apply});
        start(write(picture()), extras);
        DsPhotoEditorStickerActivity screen = openScreen(R.id.ds_photo_editor_btn_sticker, DsPhotoEditorStickerActivity.class);
        assertEquals(1, screen.stickerRow.getChildCount());

        screen.stickerRow.getChildAt(0).performClick();
        PictureView view = screen.pictureView;
        // The drag starts at the picture's centre, where the sticker was placed, and moves it 150
        // pixels right.
        drag(view, view.toViewX(320), view.toViewY(240), view.toViewX(470), view.toViewY(240));
        screen.findViewById(R.id.ds_photo_editor_top_bar_apply).performClick();
        returnFrom(screen);

        // The sticker's own pixel at (12, 12) is the colour expected at its new spot, and the
        // centre it left shows BLUE again.
        int green = BitmapFactory.decodeResource(editor.getResources(), R.drawable.ds_top_bar_apply).getPixel(12, 12);
        assertEquals(green, hdPixel(470, 240));
        assertEquals(BLUE, hdPixel(320, 240));
    }

    @Test
    public void withoutCustomStickersTheLibrarysAreOffered() throws Exception {
        start();
        DsPhotoEditorStickerActivity screen = openScreen(R.id.ds_photo_editor_btn_sticker, DsPhotoEditorStickerActivity.class);
        // Three buttons, one for each DEFAULT_STICKERS entry, and each shows an image.
        assertEquals(3, screen.stickerRow.getChildCount());
        assertTrue(((ImageButton) screen.stickerRow.getChildAt(2)).getDrawable() != null);
    }

    @Test
    public void textIsWrittenWhereItWasPlaced() throws Exception {
        start();
        DsPhotoEditorTextActivity screen = openScreen(R.id.ds_photo_editor_btn_text, DsPhotoEditorTextActivity.class);
        screen.textField.setText("Hello");
        screen.addButton.performClick();
        screen.findViewById(R.id.ds_photo_editor_top_bar_apply).performClick();
        returnFrom(screen);

        // The words stand at the centre, 60 pixels high.
        assertTrue(count(editor.getHdBitmap(), Color.WHITE, 200, 210, 440, 270) > 100);
        assertEquals(0, count(editor.getHdBitmap(), Color.WHITE, 0, 0, 640, 200));
    }

    @Test
    public void anEmptyFieldPlacesNothing() throws Exception {
        start();
        DsPhotoEditorTextActivity screen = openScreen(R.id.ds_photo_editor_btn_text, DsPhotoEditorTextActivity.class);
        // Spaces only: the screen trims them to nothing, so Apply hands back the unchanged
        // picture.
        screen.textField.setText("   ");
        screen.addButton.performClick();
        screen.findViewById(R.id.ds_photo_editor_top_bar_apply).performClick();
        returnFrom(screen);

        // Pixel for pixel equal to a fresh copy of the launcher's picture.
        assertArrayEquals(FilterRulesTest.pixels(picture()), FilterRulesTest.pixels(editor.getHdBitmap()));
    }

    @Test
    public void drawPaintsTheStrokeAlongItsPath() throws Exception {
        start();
        DsPhotoEditorDrawActivity screen = openScreen(R.id.ds_photo_editor_btn_draw, DsPhotoEditorDrawActivity.class);
        PictureView view = screen.pictureView;
        // Down, two moves and up trace two segments: (200, 300) to (400, 300), then on to (600,
        // 400).
        touch(view, MotionEvent.ACTION_DOWN, view.toViewX(200), view.toViewY(300));
        touch(view, MotionEvent.ACTION_MOVE, view.toViewX(400), view.toViewY(300));
        touch(view, MotionEvent.ACTION_MOVE, view.toViewX(600), view.toViewY(400));
        touch(view, MotionEvent.ACTION_UP, view.toViewX(600), view.toViewY(400));
        screen.findViewById(R.id.ds_photo_editor_top_bar_apply).performClick();
        returnFrom(screen);

        // (300, 300) lies on the first segment and (500, 350) midway along the second; 20 pixels
        // below the first and 50 above the second's middle stay BLUE.
        assertEquals(Color.RED, hdPixel(300, 300));
        assertEquals(Color.RED, hdPixel(500, 350));
        assertEquals(BLUE, hdPixel(300, 320));
        assertEquals(BLUE, hdPixel(500, 300));
    }
}
