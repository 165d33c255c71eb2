/*
 * Runs the editor activity under Robolectric and saves a PNG snapshot of its window. startEditor
 * picks an image file, falling back to makeImage, and puts it into the launching Intent as a file
 * Uri. It then builds the activity and draws its decor view into an ARGB_8888 bitmap.
 */
package app.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.dsphotoeditor.sdk.activity.DsPhotoEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * An app's part: starts the editor on the image named by -Dimage (or on one it makes) and writes
 * a picture of the editor's window to target/editor.png.
 * Run: mvn -B test -Dtest=EditorStartExample -Dimage=path/to/photo.jpg
 */
@RunWith(RobolectricTestRunner.class)
public class EditorStartExample {

    @Test
    public void startEditor() throws Exception {
        // Any value of the property is used as a path as it stands; the file's existence is not
        // checked here.
        String image = System.getProperty("image");
        File file = image != null ? new File(image) : makeImage();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DsPhotoEditorActivity.class);
        intent.setData(Uri.fromFile(file));
        // setup() drives the activity through create, start, post-create, resume and visible in
        // turn, so onCreate has loaded the picture before the window is drawn.
        Activity editor = Robolectric.buildActivity(DsPhotoEditorActivity.class, intent).setup().get();

        View window = editor.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view still has a width or
        // height of zero.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // Resolved against the working directory; FileOutputStream throws if the target folder
        // does not exist.
        File output = new File("target/editor.png").getAbsoluteFile();
        try (OutputStream stream = new FileOutputStream(output)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Editor picture: " + output);
    }

    /**
     * Makes an 800 by 600 gradient, so the editor has a picture when no file is given: red rises
     * from left to right and green from top to bottom over a fixed blue of 160.
     */
    private static File makeImage() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 800; x++) {
            for (int y = 0; y < 600; y++) {
                // Integer division keeps each channel below 255: at x = 799 red is 799 * 255 / 800
                // = 254, and at x = 400 it is 127.
                bitmap.setPixel(x, y, Color.rgb(x * 255 / 800, y * 255 / 600, 160));
            }
        }
        File file = File.createTempFile("example", ".png");
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }
}
