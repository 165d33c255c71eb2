/*
 * Builds a scrolling row of sticker buttons under the picture, and each tap asks the shared
 * StickerView to add that sticker. The stickers come from EditorConfig when it holds an array,
 * otherwise from DEFAULT_STICKERS. The row is added only after the parent's onCreate has made the
 * picture view and found the controls row, and the buttons rely on both.
 */
package com.dsphotoeditor.sdk.activity;

import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dsphotoeditor.sdk.R;

import app.editor.core.EditorConfig;
import app.view.PictureView;
import app.view.StickerView;

/**
 * Puts stickers on the picture: the app's own when it gave some, otherwise the library's.
 */
public class DsPhotoEditorStickerActivity extends DsPhotoEditorToolActivity {

    /**
     * Three library drawables, offered when no custom array is configured.
     */
    public static final int[] DEFAULT_STICKERS = {R.drawable.ds_sticker_1, R.drawable.ds_sticker_2, R.drawable.ds_sticker_3};

    public StickerView stickerView;
    public LinearLayout stickerRow;

    @Override
    public PictureView createPictureView() {
        stickerView = new StickerView(this);
        return stickerView;
    }

    @Override
    public int getTitleId() {
        return R.string.ds_photo_editor_main_bottom_bar_sticker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: it calls createPictureView, which sets stickerView, and it finds
        // controls, both used below.
        super.onCreate(savedInstanceState);
        int[] stickers = EditorConfig.getCustomStickers() != null ? EditorConfig.getCustomStickers() : DEFAULT_STICKERS;
        // 64 density-independent pixels in device pixels, e.g. 128 at density 2; the cast
        // truncates any fraction.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        HorizontalScrollView scrollView = new HorizontalScrollView(this);
        stickerRow = new LinearLayout(this);
        for (int sticker : stickers) {
            ImageButton button = new ImageButton(this);
            button.setImageResource(sticker);
            button.setScaleType(ImageButton.ScaleType.FIT_CENTER);
            // A third of the picture's shorter side high.
            button.setOnClickListener(v -> stickerView.addSticker(getDrawable(sticker), 1 / 3f));
            stickerRow.addView(button, size, size);
        }
        scrollView.addView(stickerRow);
        controls.addView(scrollView);
    }
}
