package com.dsphotoeditor.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dsphotoeditor.sdk.R;

import app.editor.core.EditorConfig;
import app.view.PictureView;

/**
 * What the crop, sticker, text and draw screens share: the editor's top bar, the picture fitted
 * under it and a row for the screen's own controls. Apply hands the screen's picture back to the
 * editor through its intentResult; cancel and Back hand nothing back.
 */
public abstract class DsPhotoEditorToolActivity extends Activity implements View.OnClickListener {

    /**
     * The picture to edit, set before the screen starts.
     */
    public static Bitmap original;

    public PictureView pictureView;
    public LinearLayout controls;

    /**
     * Called once in onCreate, before setBitmap; a subclass may keep the returned view in its own
     * field.
     */
    public abstract PictureView createPictureView();

    public abstract int getTitleId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ds_photo_editor_tool);
        DsPhotoEditorActivity.setupTopBar(this, this);
        ((TextView) findViewById(R.id.ds_photo_editor_top_bar_title)).setText(getTitleId());
        pictureView = createPictureView();
        // original is static and must be set before the screen starts.
        pictureView.setBitmap(original);
        pictureView.setBackgroundColor(EditorConfig.getMainBackgroundColor());
        ((FrameLayout) findViewById(R.id.ds_photo_editor_tool_picture)).addView(pictureView);
        // Set last: a subclass adds its controls only after super.onCreate returns.
        controls = findViewById(R.id.ds_photo_editor_tool_controls);
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view, cancel included, hands nothing back.
        if (v.getId() == R.id.ds_photo_editor_top_bar_apply) {
            // Set before finish, so the editor can read it when the result arrives.
            DsPhotoEditorActivity.intentResult = pictureView.render();
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
