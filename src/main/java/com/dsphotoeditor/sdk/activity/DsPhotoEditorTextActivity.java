/*
 * Adds a text field and an Add button to the tool's controls row. Each tap with non-blank text
 * places a white TextDrawable on the shared StickerView, and the parent's Apply then renders the
 * result.
 */
package com.dsphotoeditor.sdk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dsphotoeditor.sdk.R;

import app.view.PictureView;
import app.view.StickerView;
import app.view.TextDrawable;

/**
 * Writes words on the picture: the field's words are placed at the picture's centre in white,
 * an eighth of the picture's shorter side high, and can be dragged.
 */
public class DsPhotoEditorTextActivity extends DsPhotoEditorToolActivity {

    public StickerView stickerView;
    public EditText textField;
    public Button addButton;

    @Override
    public PictureView createPictureView() {
        stickerView = new StickerView(this);
        return stickerView;
    }

    @Override
    public int getTitleId() {
        return R.string.ds_photo_editor_main_bottom_bar_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets stickerView through createPictureView and finds controls, so it must come before
        // the lines below.
        super.onCreate(savedInstanceState);
        textField = new EditText(this);
        textField.setHint(R.string.ds_photo_editor_text_hint);
        // Zero width with weight 1 lets the field take whatever width the button leaves in the
        // row.
        controls.addView(textField, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        addButton = new Button(this);
        addButton.setText(R.string.ds_photo_editor_add_text);
        addButton.setOnClickListener(v -> {
            // Trimming makes a field of only spaces count as empty, so nothing is placed.
            String text = textField.getText().toString().trim();
            if (!text.isEmpty()) {
                // On a 640x480 picture the shorter side is 480, so the words are 60 pixels high.
                stickerView.addSticker(new TextDrawable(text, Color.WHITE), 1 / 8f);
            }
        });
        controls.addView(addButton);
    }
}
