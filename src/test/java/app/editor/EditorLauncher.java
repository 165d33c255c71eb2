/*
 * Shared base for the editor tests: it writes a known picture to a temporary PNG, launches
 * DsPhotoEditorActivity on that Uri through Robolectric, and offers helpers that click, slide,
 * read HD pixels and open tool screens. Background AsyncTask work goes to a paused executor, so
 * nothing runs until runTasks drains it together with the main looper; the helpers that act on the
 * editor call runTasks before returning. openScreen must come before returnFrom, which consumes
 * the started-activity record that openScreen only peeks at.
 */
package app.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.dsphotoeditor.sdk.R;
import com.dsphotoeditor.sdk.activity.DsPhotoEditorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.editor.core.EditorConfig;

/**
 * Starts the editor as an app does, on a 640x480 picture of BLUE with a RED block over its
 * top-left 160x120, and drives it: clicks, sliders, tool screens and background tasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorLauncher {
    public static final int BLUE = Color.rgb(34, 102, 204);
    public static final int RED = Color.rgb(221, 17, 17);

    /**
     * Holds AsyncTask work until runAll is called, so each test decides when that work runs.
     */
    public PausedExecutorService executor = new PausedExecutorService();
    public DsPhotoEditorActivity editor;

    @Before
    public void overrideExecutor() {
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // EditorConfig is static, so stickers set by one test's extras would otherwise carry into
        // the next.
        EditorConfig.setCustomStickers(null);
    }

    @After
    public void resetExecutor() {
        ShadowPausedAsyncTask.reset();
        executor.shutdown();
    }

    public static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BLUE);
        // Clipping limits the second fill to the top-left 160x120, leaving the rest BLUE.
        canvas.clipRect(0, 0, 160, 120);
        canvas.drawColor(RED);
        return bitmap;
    }

    public static Uri write(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("picture", ".png");
        try (OutputStream stream = new FileOutputStream(file)) {
            // PNG at full quality is lossless, so the editor reads back the exact colours.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return Uri.fromFile(file);
    }

    public DsPhotoEditorActivity start(Uri uri, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DsPhotoEditorActivity.class).setData(uri);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup takes the activity through create, start and resume; the loading work this queues
        // only runs in runTasks.
        editor = Robolectric.buildActivity(DsPhotoEditorActivity.class, intent).setup().get();
        runTasks();
        return editor;
    }

    public DsPhotoEditorActivity start() throws Exception {
        return start(write(picture()), null);
    }

    /**
     * Runs the background tasks and what they post, until none are left.
     */
    public void runTasks() {
        // Each idle may queue tasks and each task may post back to the main looper, so the loop
        // repeats until a pass finds no executor task to run.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    public void click(int id) {
        editor.findViewById(id).performClick();
        runTasks();
    }

    public void apply() {
        click(R.id.ds_photo_editor_top_bar_apply);
    }

    /**
     * Opens a slider tool, moves its slider to the value and lets go of it.
     */
    public void slide(int toolButton, int progress) {
        click(toolButton);
        SeekBar seekBar = editor.findViewById(R.id.ds_photo_editor_seekbar);
        // The release is then sent by calling onStopTrackingTouch on the listener the shadow
        // recorded, because setProgress makes no touch events.
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        runTasks();
    }

    public int hdPixel(int x, int y) {
        return editor.getHdBitmap().getPixel(x, y);
    }

    /**
     * Clicks a bottom-bar button that starts a tool screen, and starts that screen.
     */
    public <T extends Activity> T openScreen(int toolButton, Class<T> screen) {
        click(toolButton);
        // peek leaves the record in place for returnFrom to take.
        ShadowActivity.IntentForResult started = shadowOf(editor).peekNextStartedActivityForResult();
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /**
     * Hands the finished screen's result back to the editor, as the system does.
     */
    public void returnFrom(Activity screen) {
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The screen's result code and its result intent, which can be null, reach the editor as
        // an activity result.
        shadowOf(editor).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        runTasks();
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and no meta keys are pressed.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        // One move at the midpoint and one at the end give a two-step path between down and up.
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }
}
