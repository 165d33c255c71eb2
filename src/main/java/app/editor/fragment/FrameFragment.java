/*
 * Lets the user pick a decorative frame for the current image, choosing the portrait or landscape
 * version of the frame from the image's shape. onCreateView captures the displayed bitmap and
 * calls setupFrameButtons, which links each child of the frame container, by position, to a frame
 * resource in both orientation arrays. A tap picks the map that fits the bitmap's orientation,
 * records the frame on the activity, highlights the button and starts FrameTask. FrameTask draws
 * the frame onto the bitmap in the background and shows the result.
 */
package app.editor.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.editor.filter.FilterApplier;

import com.dsphotoeditor.sdk.R;
import com.dsphotoeditor.sdk.activity.DsPhotoEditorActivity;

public class FrameFragment extends Fragment implements View.OnClickListener {
    public DsPhotoEditorActivity activity;
    public Bitmap bitmap;
    /**
     * Kept as a field because setupFrameButtons looks up the container through it after inflation.
     */
    public View rootView;
    public LinearLayout frameContainer;
    /**
     * Both maps are keyed by the view id of a container child.
     */
    public SparseArray<Integer> portraitFrameMap;
    public SparseArray<Integer> landscapeFrameMap;

    /**
     * The portrait and landscape arrays have 19 entries each and are indexed by child position, so
     * the container may hold at most 19 children.
     */
    public int[] portraitFrameResIds = {
            R.drawable.ds_frame_1, R.drawable.ds_frame_2, R.drawable.ds_frame_3, R.drawable.ds_frame_4,
            R.drawable.ds_frame_5, R.drawable.ds_frame_6, R.drawable.ds_frame_7, R.drawable.ds_frame_8,
            R.drawable.ds_frame_9, R.drawable.ds_frame_10, R.drawable.ds_frame_11, R.drawable.ds_frame_12,
            R.drawable.ds_frame_13, R.drawable.ds_frame_14, R.drawable.ds_frame_15, R.drawable.ds_frame_16,
            R.drawable.ds_frame_17, R.drawable.ds_frame_18, R.drawable.ds_frame_19};

    public int[] landscapeFrameResIds = {
            R.drawable.ds_frame_landscape_1, R.drawable.ds_frame_landscape_2, R.drawable.ds_frame_landscape_3, R.drawable.ds_frame_landscape_4,
            R.drawable.ds_frame_landscape_5, R.drawable.ds_frame_landscape_6, R.drawable.ds_frame_landscape_7, R.drawable.ds_frame_landscape_8,
            R.drawable.ds_frame_landscape_9, R.drawable.ds_frame_landscape_10, R.drawable.ds_frame_landscape_11, R.drawable.ds_frame_landscape_12,
            R.drawable.ds_frame_landscape_13, R.drawable.ds_frame_landscape_14, R.drawable.ds_frame_landscape_15, R.drawable.ds_frame_landscape_16,
            R.drawable.ds_frame_landscape_17, R.drawable.ds_frame_landscape_18, R.drawable.ds_frame_landscape_19};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ds_photo_editor_frame, container, false);
        activity = (DsPhotoEditorActivity) getActivity();
        activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_frame));

        Drawable drawable = activity.dsMainImageView.getDrawable();
        if (drawable != null) {
            activity.saveCurrentDrawable(drawable);
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            // -1 means no frame has been chosen yet.
            activity.frameIdValue = -1;
            setupFrameButtons();
        } else {
            Toast.makeText(activity, getString(R.string.ds_photo_editor_error_unknown), Toast.LENGTH_LONG).show();
            getFragmentManager().popBackStack();
        }
        return rootView;
    }

    public final void setupFrameButtons() {
        portraitFrameMap = new SparseArray<>();
        landscapeFrameMap = new SparseArray<>();
        frameContainer = rootView.findViewById(R.id.ds_photo_editor_frames_container);
        for (int i = 0; i < frameContainer.getChildCount(); i++) {
            frameContainer.getChildAt(i).setOnClickListener(this);
            portraitFrameMap.put(frameContainer.getChildAt(i).getId(), portraitFrameResIds[i]);
            landscapeFrameMap.put(frameContainer.getChildAt(i).getId(), landscapeFrameResIds[i]);
        }
    }

    @Override
    public void onClick(View v) {
        SparseArray<Integer> map;

        // A square image, where width equals height, gets the portrait frame.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            map = landscapeFrameMap;
        } else {
            map = portraitFrameMap;
        }

        // The Integer is unboxed here, so the id must be one that setupFrameButtons registered.
        int frameResId = map.get(v.getId());

        FrameTask frameTask = new FrameTask();
        frameTask.execute(frameResId);

        // The activity stores the frame's drawable resource id, not the button id.
        activity.frameIdValue = frameResId;
        for (int i = 0; i < frameContainer.getChildCount(); i++) {
            frameContainer.getChildAt(i).setBackgroundResource(android.R.color.transparent);
        }
        v.setBackgroundColor(Color.MAGENTA);
    }

    public class FrameTask extends AsyncTask<Integer, Integer, Bitmap> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            activity.showLoadingIndicator();
        }

        @Override
        public Bitmap doInBackground(Integer... frameResIds) {
            // If the fragment is no longer visible, no frame is built and null is returned, and
            // onPostExecute then leaves the image unchanged.
            if (isVisible()) {
                Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), frameResIds[0]);
                // Every tap composes onto the bitmap captured when the fragment opened, so a new
                // frame replaces the previous one.
                Bitmap composite = FilterApplier.applyResize(activity, bitmap, frameBitmap);
                // The decoded frame is only needed for composing, so it is recycled right away.
                frameBitmap.recycle();
                return composite;
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                activity.dsMainImageView.setImageBitmap(bitmap);
            }
            // The indicator is dismissed even when no frame was applied.
            activity.dismissLoadingIndicator();
        }
    }
}
