/*
 * Checks the editor's entry and exit paths: the preview and bottom bar after loading, the error
 * path for a file that holds no picture, saving on Apply, finishing on Cancel, and the
 * legacy-storage writer's choice of folder and format. Each test uses the launcher's 640x480
 * picture or writes its own file.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;

import com.dsphotoeditor.sdk.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.editor.core.BitmapUtils;

public class EditorActivityTest extends EditorLauncher {

    @Test
    public void opensWithThePreviewAndTheBottomBar() throws Exception {
        start();

        Bitmap shown = ((BitmapDrawable) editor.dsMainImageView.getDrawable()).getBitmap();
        // The preview is scaled to the screen's width while the HD bitmap keeps the picture's own
        // 640.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, shown.getWidth());
        assertEquals(RED, shown.getPixel(10, 10));
        assertEquals(BLUE, shown.getPixel(300, 200));
        assertEquals(640, editor.getHdBitmap().getWidth());
        ViewGroup buttons = editor.findViewById(R.id.ds_photo_editor_main_bottom_bar_button_container);
        assertEquals(15, buttons.getChildCount());
    }

    @Test
    public void aUriWithoutAnImageShowsTheErrorAndCancels() throws Exception {
        // A text file gives the decoder no picture, which must show the unknown-error toast and
        // finish with RESULT_CANCELED.
        File file = File.createTempFile("notes", ".txt");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write("no picture here".getBytes());
        }

        start(Uri.fromFile(file), null);

        assertEquals(editor.getString(R.string.ds_photo_editor_error_unknown), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void applyOnTheBottomBarSavesAndReturnsTheUri() throws Exception {
        start();

        // Apply on the main screen, with no tool open, saves the HD bitmap and returns its Uri.
        apply();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Uri saved = shadowOf(editor).getResultIntent().getData();
        try (InputStream stream = editor.getContentResolver().openInputStream(saved)) {
            Bitmap read = BitmapFactory.decodeStream(stream);
            assertEquals(640, read.getWidth());
            assertEquals(480, read.getHeight());
            // Colours are compared with a tolerance to allow for lossy compression of the saved
            // file; (20, 20) is inside the RED block and (400, 300) outside it.
            assertNear(RED, read.getPixel(20, 20));
            assertNear(BLUE, read.getPixel(400, 300));
        }
    }

    @Test
    public void cancelOnTheBottomBarFinishesCanceled() throws Exception {
        start();

        click(R.id.ds_photo_editor_top_bar_cancel);

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void legacyStorageWritesAJpegOrAPngForATransparentCorner() {
        Bitmap opaque = picture();
        // The name has spaces around it, yet the file lands in a folder named Edited under
        // external storage, so the name is trimmed.
        Uri jpeg = BitmapUtils.saveToLegacyStorage(RuntimeEnvironment.getApplication(), opaque, " Edited ");
        File jpegFile = new File(jpeg.getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Edited"), jpegFile.getParentFile());
        assertTrue(jpegFile.getName().endsWith(".jpg"));
        assertEquals(640, BitmapFactory.decodeFile(jpegFile.getPath()).getWidth());

        // One transparent pixel is enough to switch the output to PNG, and a null name falls back
        // to the DS_Photo_Editor folder.
        Bitmap transparent = picture();
        transparent.setPixel(0, 0, Color.TRANSPARENT);
        Uri png = BitmapUtils.saveToLegacyStorage(RuntimeEnvironment.getApplication(), transparent, null);
        File pngFile = new File(png.getPath());
        assertEquals("DS_Photo_Editor", pngFile.getParentFile().getName());
        assertTrue(pngFile.getName().endsWith(".png"));
        assertEquals(0, Color.alpha(BitmapFactory.decodeFile(pngFile.getPath()).getPixel(0, 0)));
    }

    /**
     * Passes when each of red, green and blue differs by less than 8; alpha is not compared, and
     * the failure message is the actual colour in hex.
     */
    static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }
}
