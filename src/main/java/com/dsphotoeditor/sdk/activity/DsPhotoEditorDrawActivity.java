package com.dsphotoeditor.sdk.activity;

import com.dsphotoeditor.sdk.R;

import app.view.DrawView;
import app.view.PictureView;

/**
 * Paints the strokes that a finger draws on the picture.
 */
public class DsPhotoEditorDrawActivity extends DsPhotoEditorToolActivity {

    @Override
    public PictureView createPictureView() {
        // Apply hands back whatever this DrawView renders, so the finger's strokes reach the
        // result.
        return new DrawView(this);
    }

    @Override
    public int getTitleId() {
        return R.string.ds_photo_editor_main_bottom_bar_draw;
    }
}
