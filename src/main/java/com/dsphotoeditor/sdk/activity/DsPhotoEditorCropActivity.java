package com.dsphotoeditor.sdk.activity;

import com.dsphotoeditor.sdk.R;

import app.view.CropView;
import app.view.PictureView;

/**
 * Crops the picture to a rectangle that the user drags.
 */
public class DsPhotoEditorCropActivity extends DsPhotoEditorToolActivity {

    /**
     * Apply hands back whatever this CropView renders, so the dragged rectangle decides the
     * result.
     */
    @Override
    public PictureView createPictureView() {
        return new CropView(this);
    }

    @Override
    public int getTitleId() {
        return R.string.ds_photo_editor_main_bottom_bar_crop;
    }
}
