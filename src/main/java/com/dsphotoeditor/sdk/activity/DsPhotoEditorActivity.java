/*
 * Hosts the editing session: onCreate decodes the Intent's image into a full-resolution bitmap,
 * shows a screen-wide preview and adds the bottom bar of tools. A tool counts as open while the
 * fragment back stack has an entry. The top bar's buttons and the back key either close that tool
 * or end the activity. Applying a tool keeps the shown picture as the preview and updates hdBitmap
 * from OrientationFragment or an ApplyEffectTask. Results of other screens arrive through
 * intentResult, and saving writes hdBitmap and returns its Uri.
 */
package com.dsphotoeditor.sdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dsphotoeditor.sdk.R;

import java.io.IOException;
import java.io.InputStream;

import app.editor.core.BitmapUtils;
import app.editor.core.EditorConfig;
import app.editor.core.ProgressDialogs;
import app.editor.fragment.BottomBarFragment;
import app.editor.fragment.OrientationFragment;
import app.filterTask.ApplyEffectTask;

/**
 * The editor screen. An app starts it with an Intent whose data is the image's Uri and gets back
 * RESULT_OK with the saved image's Uri as the result's data, or RESULT_CANCELED.
 */
public class DsPhotoEditorActivity extends Activity implements View.OnClickListener {

    /**
     * What the sticker, text, crop or draw screen hands back.
     */
    public static Bitmap intentResult;

    /**
     * Shows the preview, and while a tool is open what that tool shows; applyTool reads its bitmap
     * back as the new preview.
     */
    public ImageView dsMainImageView;
    /**
     * This class only passes these, with toolType, to ApplyEffectTask when a tool is applied.
     */
    public int filterLutIdValue = -1;
    public int frameIdValue = -1;
    public int seekBarValue = -1000;
    /**
     * Type 7 takes its result from OrientationFragment.hdBitmap instead of running
     * ApplyEffectTask.
     */
    public int toolType;

    /**
     * The full-resolution working image, and the one that saving writes.
     */
    public Bitmap hdBitmap;
    /**
     * Replaced by the shown bitmap when a tool is applied, and rebuilt from hdBitmap only in
     * showHdBitmap.
     */
    public Bitmap preview;
    /**
     * The drawable cancelTool puts back; while it is null, cancelling clears the image view.
     */
    public Drawable savedDrawable;
    /**
     * Made on first use and reused after that.
     */
    public ProgressDialog loadingIndicator;
    public String outputFolder;

    /**
     * The top bar of the editor and of the tool screens: its colour, the icons and the listener of
     * its cancel and apply buttons.
     */
    public static void setupTopBar(Activity activity, View.OnClickListener listener) {
        activity.findViewById(R.id.ds_photo_editor_top_bar).setBackgroundColor(EditorConfig.getToolBarBackgroundColor());
        Button cancelButton = activity.findViewById(R.id.ds_photo_editor_top_bar_cancel);
        cancelButton.setCompoundDrawablesWithIntrinsicBounds(EditorConfig.getCancelDrawable(), 0, 0, 0);
        cancelButton.setOnClickListener(listener);
        Button applyButton = activity.findViewById(R.id.ds_photo_editor_top_bar_apply);
        applyButton.setCompoundDrawablesWithIntrinsicBounds(EditorConfig.getApplyDrawable(), 0, 0, 0);
        applyButton.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only an Intent with extras reconfigures EditorConfig, and this has to happen before the
        // top bar and background read their colours and icons from it.
        if (intent.getExtras() != null) {
            EditorConfig.loadFromBundle(intent.getExtras());
        }
        // The layout must be set before any findViewById, setupTopBar's included.
        setContentView(R.layout.activity_ds_photo_editor);
        setupTopBar(this, this);
        dsMainImageView = findViewById(R.id.ds_photo_editor_main_image);
        dsMainImageView.setBackgroundColor(EditorConfig.getMainBackgroundColor());

        Uri uri = intent.getData();
        Point size = BitmapUtils.getImageSize(this, uri);
        // The size check runs first and short-circuits, so the full decode only happens for an
        // image of positive width and height. A failed decode ends the activity the same way, with
        // RESULT_CANCELED.
        if (size.x <= 0 || size.y <= 0 || (hdBitmap = decodeHdBitmap(uri)) == null) {
            Toast.makeText(this, R.string.ds_photo_editor_error_unknown, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            // Returning keeps the bottom bar from being added to an activity that is finishing.
            return;
        }
        showHdBitmap();
        // Null when the caller gave no folder; it is passed as it stands to saveBitmap.
        outputFolder = intent.getStringExtra("ds_photo_editor_output_folder");

        BottomBarFragment bottomBar = new BottomBarFragment();
        Bundle arguments = new Bundle();
        // The caller's list of tools to hide goes to the bottom bar under the same key, or null if
        // the Intent has none.
        arguments.putIntArray("ds_photo_editor_tools_to_hide", intent.getIntArrayExtra("ds_photo_editor_tools_to_hide"));
        bottomBar.setArguments(arguments);
        getFragmentManager().beginTransaction().add(R.id.ds_photo_editor_bottom_bar_fragment_container, bottomBar).commit();
    }

    /**
     * Mutable ARGB_8888, because the kernels copy their results into it.
     */
    public Bitmap decodeHdBitmap(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Open and close failures such as FileNotFoundException are IOExceptions and give null, as
        // does a stream that BitmapFactory cannot decode.
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Shows the HD bitmap scaled to the screen's width, which becomes the preview.
     */
    public void showHdBitmap() {
        // Scaled from hdBitmap each time, so after a tool screen's result arrives the preview
        // shows the new full image.
        preview = BitmapUtils.scaleToWidth(hdBitmap, getResources().getDisplayMetrics().widthPixels);
        dsMainImageView.setImageBitmap(preview);
    }

    public Bitmap getHdBitmap() {
        return hdBitmap;
    }

    public void setHdBitmap(Bitmap hdBitmap) {
        this.hdBitmap = hdBitmap;
    }

    public Bitmap getPreview() {
        return preview;
    }

    public void saveCurrentDrawable(Drawable drawable) {
        savedDrawable = drawable;
    }

    public void updateTopbarTitle(String title) {
        ((TextView) findViewById(R.id.ds_photo_editor_top_bar_title)).setText(title);
    }

    public void showLoadingIndicator() {
        if (loadingIndicator == null) {
            loadingIndicator = ProgressDialogs.createProgressDialog(this, getString(R.string.ds_photo_editor_loading),
                    ProgressDialog.STYLE_SPINNER, false);
        }
        loadingIndicator.show();
    }

    public void dismissLoadingIndicator() {
        if (loadingIndicator != null) {
            loadingIndicator.dismiss();
        }
    }

    public boolean isToolOpen() {
        // popBackStack is asynchronous, so this can still report an open tool just after
        // showBottomBar.
        return getFragmentManager().getBackStackEntryCount() > 0;
    }

    @Override
    public void onClick(View v) {
        // Any click other than apply, cancel included, counts as cancel.
        boolean apply = v.getId() == R.id.ds_photo_editor_top_bar_apply;
        if (isToolOpen()) {
            if (apply) {
                applyTool();
            } else {
                cancelTool();
            }
        } else if (apply) {
            // Saves hdBitmap, not the preview, so the result keeps full resolution.
            Uri savedUri = BitmapUtils.saveBitmap(this, hdBitmap, outputFolder);
            if (savedUri == null) {
                Toast.makeText(this, R.string.ds_photo_editor_error_unknown, Toast.LENGTH_LONG).show();
                // On a failed save the editor stays open and the result is not set.
                return;
            }
            setResult(RESULT_OK, new Intent().setData(savedUri));
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Gives the HD bitmap the open tool's change and keeps the shown picture as the preview.
     */
    public void applyTool() {
        // The cast needs the open tool to have shown a bitmap; any other drawable throws
        // ClassCastException.
        preview = ((BitmapDrawable) dsMainImageView.getDrawable()).getBitmap();
        // Every type other than 7 hands this activity, the stored values and toolType to an
        // ApplyEffectTask.
        if (toolType == 7) {
            hdBitmap = OrientationFragment.hdBitmap;
        } else {
            new ApplyEffectTask(this, filterLutIdValue, frameIdValue, seekBarValue).execute(toolType);
        }
        // Closes the tool at once, without waiting for the task to finish.
        showBottomBar();
    }

    public void cancelTool() {
        // Puts back the drawable saved before the tool changed the view; hdBitmap and preview stay
        // as they were.
        dsMainImageView.setImageDrawable(savedDrawable);
        showBottomBar();
    }

    public void showBottomBar() {
        // Pops one back stack entry to close the tool, then puts back the editor's title.
        getFragmentManager().popBackStack();
        updateTopbarTitle(getString(R.string.ds_photo_editor_title));
    }

    @Override
    public void onBackPressed() {
        if (isToolOpen()) {
            cancelTool();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 to 4 are accepted with RESULT_OK only while intentResult is set; the
        // returned bitmap replaces hdBitmap and showHdBitmap rebuilds the preview from it.
        if (requestCode >= 1 && requestCode <= 4 && resultCode == RESULT_OK && intentResult != null) {
            hdBitmap = intentResult;
            showHdBitmap();
        }
    }
}
