/*
 * Shows rotate-left, rotate-right, flip-horizontal and flip-vertical buttons and applies each tap
 * to two bitmaps together: the preview taken from the main image view and the full-resolution copy
 * in the static hdBitmap. On creation it saves the current drawable with the activity and captures
 * both bitmaps; if the main view has no image, it shows an error toast and pops itself off the
 * back stack. Each tap starts a RotateFlipTask, which shows the loading indicator, transforms both
 * bitmaps with FilterApplier off the UI thread, then puts the new preview into the main image
 * view.
 */
package app.editor.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dsphotoeditor.sdk.R;
import com.dsphotoeditor.sdk.activity.DsPhotoEditorActivity;

import app.editor.core.EditorConfig;
import app.editor.filter.FilterApplier;

public class OrientationFragment extends Fragment implements View.OnClickListener {

    /**
     * Direction codes for FilterApplier.applyRotation; rotations and flips go through that one
     * call and differ only by this code.
     */
    private static final int LEFT = 3;
    private static final int RIGHT = 4;
    private static final int HORIZONTAL = 1;
    private static final int VERTICAL = 2;

    /**
     * Full-resolution bitmap, transformed in step with the preview on every tap; because it is
     * static, it is shared by all instances of this fragment.
     */
    public static Bitmap hdBitmap;

    public DsPhotoEditorActivity editorActivity;

    public ImageButton rotateLeft, rotateRight, flipHorizontal, flipVertical;

    public Bitmap bitmap;

    public final void updateIcons() {
        rotateLeft.setImageResource(EditorConfig.getOrientationLeftDrawable());
        rotateRight.setImageResource(EditorConfig.getOrientationRightDrawable());
        flipHorizontal.setImageResource(EditorConfig.getOrientationHorizontalDrawable());
        flipVertical.setImageResource(EditorConfig.getOrientationVerticalDrawable());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The tapped view's id travels into the task and picks the transform there.
        new RotateFlipTask().execute(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ds_photo_editor_orientation, container, false);

        editorActivity = (DsPhotoEditorActivity) getActivity();

        //Update top bar title
        editorActivity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_orientation));

        Drawable drawable = editorActivity.dsMainImageView.getDrawable();
        if(drawable != null) {
            rotateLeft = rootView.findViewById(R.id.ds_photo_editor_btn_rotate_left);
            rotateRight = rootView.findViewById(R.id.ds_photo_editor_btn_rotate_right);
            flipHorizontal = rootView.findViewById(R.id.ds_photo_editor_btn_flip_horizontal);
            flipVertical = rootView.findViewById(R.id.ds_photo_editor_btn_flip_vertical);

            updateIcons();

            rotateLeft.setOnClickListener(this);
            rotateRight.setOnClickListener(this);
            flipHorizontal.setOnClickListener(this);
            flipVertical.setOnClickListener(this);

            // The untransformed drawable is saved with the activity before any transform runs. The
            // cast below requires the main view to hold a BitmapDrawable.
            editorActivity.saveCurrentDrawable(drawable);

            bitmap = ((BitmapDrawable)drawable).getBitmap();

            hdBitmap = editorActivity.getHdBitmap();

        } else {
            //dsMainImageView doesn't have an image.
            Toast.makeText(editorActivity, getString(R.string.ds_photo_editor_error_unknown), Toast.LENGTH_LONG).show();
            // Pops back to the previous fragment; in this path the buttons were never looked up or
            // wired.
            getFragmentManager().popBackStack();
        }

        return rootView;
    }

    public class RotateFlipTask extends AsyncTask<Integer, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(Integer... id) {

            // Only the four buttons have this listener, so one of these branches matches each
            // task. Each branch transforms hdBitmap first, then returns the transformed preview.
            if(id[0] == R.id.ds_photo_editor_btn_rotate_left)
            {
                hdBitmap = FilterApplier.applyRotation(editorActivity, hdBitmap, LEFT);
                return FilterApplier.applyRotation(editorActivity, bitmap, LEFT);
            } else if(id[0] == R.id.ds_photo_editor_btn_rotate_right) {
                hdBitmap = FilterApplier.applyRotation(editorActivity, hdBitmap, RIGHT);
                return FilterApplier.applyRotation(editorActivity, bitmap, RIGHT);
            } else if(id[0] == R.id.ds_photo_editor_btn_flip_horizontal) {
                hdBitmap = FilterApplier.applyRotation(editorActivity, hdBitmap, HORIZONTAL);
                return FilterApplier.applyRotation(editorActivity, bitmap, HORIZONTAL);
            } else if(id[0] == R.id.ds_photo_editor_btn_flip_vertical) {
                hdBitmap = FilterApplier.applyRotation(editorActivity, hdBitmap, VERTICAL);
                return FilterApplier.applyRotation(editorActivity, bitmap, VERTICAL);
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts.
            editorActivity.showLoadingIndicator();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // Keeping the result makes the next tap start from it, so transforms add up: two
            // rotate-left taps turn the image by two steps.
            bitmap = result;

            editorActivity.dsMainImageView.setImageBitmap(bitmap);
            editorActivity.dismissLoadingIndicator();
        }
    }
}
