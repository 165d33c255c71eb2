/*
 * Shows a strip of 40 filter buttons whose thumbnails preview each colour lookup table (LUT) on
 * the current image, and applies the tapped LUT to that image. onCreateView captures the bitmap
 * shown in the activity's main image view and pairs each button id with a LUT drawable by array
 * position. It then starts ThumbnailTask to fill the buttons. Each tap starts a LutFilterTask,
 * records the chosen LUT on the activity and highlights the tapped button. Both tasks show the
 * activity's loading indicator while they run off the main thread.
 */
package app.editor.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.editor.core.BitmapUtils;
import app.editor.filter.FilterApplier;

import com.dsphotoeditor.sdk.R;
import com.dsphotoeditor.sdk.activity.DsPhotoEditorActivity;

import java.util.ArrayList;

public class FilterFragment extends Fragment implements View.OnClickListener {
    public DsPhotoEditorActivity activity;
    /**
     * Captured once in onCreateView, and every LutFilterTask filters this same bitmap, so picking
     * a second LUT replaces the first one instead of stacking on top of it.
     */
    public Bitmap bitmap;
    public LinearLayout buttonContainer;
    /**
     * Shorter side of the display in pixels; thumbnails are one sixth of it.
     */
    public int minSize;
    /**
     * Maps each button's view id to its LUT drawable id, built in onCreateView by pairing
     * lutButtonIds[i] with lutDrawableIds[i].
     */
    public SparseIntArray lutIdToDrawable;
    /**
     * Order matters: ThumbnailTask gives the i-th result to the i-th child of buttonContainer, so
     * this order must match the order of the buttons in the layout.
     */
    public int[] lutButtonIds = {
            R.id.ds_photo_editor_btn_filter_lut_1,
            R.id.ds_photo_editor_btn_filter_lut_2,
            R.id.ds_photo_editor_btn_filter_lut_3,
            R.id.ds_photo_editor_btn_filter_lut_4,
            R.id.ds_photo_editor_btn_filter_lut_5,
            R.id.ds_photo_editor_btn_filter_lut_6,
            R.id.ds_photo_editor_btn_filter_lut_7,
            R.id.ds_photo_editor_btn_filter_lut_8,
            R.id.ds_photo_editor_btn_filter_lut_9,
            R.id.ds_photo_editor_btn_filter_lut_10,
            R.id.ds_photo_editor_btn_filter_lut_11,
            R.id.ds_photo_editor_btn_filter_lut_12,
            R.id.ds_photo_editor_btn_filter_lut_13,
            R.id.ds_photo_editor_btn_filter_lut_14,
            R.id.ds_photo_editor_btn_filter_lut_15,
            R.id.ds_photo_editor_btn_filter_lut_16,
            R.id.ds_photo_editor_btn_filter_lut_17,
            R.id.ds_photo_editor_btn_filter_lut_18,
            R.id.ds_photo_editor_btn_filter_lut_19,
            R.id.ds_photo_editor_btn_filter_lut_20,
            R.id.ds_photo_editor_btn_filter_lut_21,
            R.id.ds_photo_editor_btn_filter_lut_22,
            R.id.ds_photo_editor_btn_filter_lut_23,
            R.id.ds_photo_editor_btn_filter_lut_24,
            R.id.ds_photo_editor_btn_filter_lut_25,
            R.id.ds_photo_editor_btn_filter_lut_26,
            R.id.ds_photo_editor_btn_filter_lut_27,
            R.id.ds_photo_editor_btn_filter_lut_28,
            R.id.ds_photo_editor_btn_filter_lut_29,
            R.id.ds_photo_editor_btn_filter_lut_30,
            R.id.ds_photo_editor_btn_filter_lut_31,
            R.id.ds_photo_editor_btn_filter_lut_32,
            R.id.ds_photo_editor_btn_filter_lut_33,
            R.id.ds_photo_editor_btn_filter_lut_34,
            R.id.ds_photo_editor_btn_filter_lut_35,
            R.id.ds_photo_editor_btn_filter_lut_36,
            R.id.ds_photo_editor_btn_filter_lut_37,
            R.id.ds_photo_editor_btn_filter_lut_38,
            R.id.ds_photo_editor_btn_filter_lut_39,
            R.id.ds_photo_editor_btn_filter_lut_40,};
    /**
     * Must have the same length as lutButtonIds (40 each), because entry i is paired with button
     * i.
     */
    public int[] lutDrawableIds = {
            R.drawable.ds_lut_1, R.drawable.ds_lut_2, R.drawable.ds_lut_3, R.drawable.ds_lut_4,
            R.drawable.ds_lut_5, R.drawable.ds_lut_6, R.drawable.ds_lut_7, R.drawable.ds_lut_8,
            R.drawable.ds_lut_9, R.drawable.ds_lut_10, R.drawable.ds_lut_11, R.drawable.ds_lut_12,
            R.drawable.ds_lut_13, R.drawable.ds_lut_14, R.drawable.ds_lut_15, R.drawable.ds_lut_16,
            R.drawable.ds_lut_17, R.drawable.ds_lut_18, R.drawable.ds_lut_19, R.drawable.ds_lut_20,
            R.drawable.ds_lut_21, R.drawable.ds_lut_22, R.drawable.ds_lut_23, R.drawable.ds_lut_24,
            R.drawable.ds_lut_25, R.drawable.ds_lut_26, R.drawable.ds_lut_27, R.drawable.ds_lut_28,
            R.drawable.ds_lut_29, R.drawable.ds_lut_30, R.drawable.ds_lut_31, R.drawable.ds_lut_32,
            R.drawable.ds_lut_33, R.drawable.ds_lut_34, R.drawable.ds_lut_35, R.drawable.ds_lut_36,
            R.drawable.ds_lut_37, R.drawable.ds_lut_38, R.drawable.ds_lut_39, R.drawable.ds_lut_40};

    @Override
    public void onClick(View v) {
        // The task looks up the LUT from the view id itself, so starting it before
        // filterLutIdValue is set below changes nothing.
        LutFilterTask lutFilterTask = new LutFilterTask();
        lutFilterTask.execute(v.getId());


        // Stores the chosen LUT drawable id on the activity, or -1 when the tapped id is not in
        // the map.
        activity.filterLutIdValue = lutIdToDrawable.get(v.getId(), -1);

        // Clears every button's highlight first, so only the tapped one ends up magenta.
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            buttonContainer.getChildAt(i).setBackgroundResource(android.R.color.transparent);
        }
        v.setBackgroundColor(Color.MAGENTA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ds_photo_editor_filters, container, false);
        activity = (DsPhotoEditorActivity) getActivity();
        activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_filter));


        // The cast below requires the main image view to hold a BitmapDrawable.
        Drawable drawable = activity.dsMainImageView.getDrawable();
        if (drawable != null) {
            activity.saveCurrentDrawable(drawable);
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            // -1 means no LUT has been chosen yet in this visit.
            activity.filterLutIdValue = -1;

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // For example, a 1080x1920 display gives minSize 1080, which gives 180-pixel
            // thumbnails.
            minSize = Math.min(size.x, size.y);

            buttonContainer = rootView.findViewById(R.id.fragment_ds_photo_editor_filters_button_container);
            lutIdToDrawable = new SparseIntArray();

            // Setup the buttons
            for (int i = 0; i < lutButtonIds.length; i++) {
                // Every id in lutButtonIds must exist in the inflated layout, or findViewById
                // returns null here.
                rootView.findViewById(lutButtonIds[i]).setOnClickListener(this);
                lutIdToDrawable.append(lutButtonIds[i], lutDrawableIds[i]);
            }

            ThumbnailTask thumbnailTask = new ThumbnailTask();
            thumbnailTask.execute();
        } else {
            // With no image there is nothing to filter, so the user is told and the fragment is
            // popped off the back stack.
            Toast.makeText(activity, getString(R.string.ds_photo_editor_error_unknown), Toast.LENGTH_LONG).show();
            getFragmentManager().popBackStack();
        }

        return rootView;
    }

    public class ThumbnailTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            activity.showLoadingIndicator();
        }

        @Override
        public ArrayList<Bitmap> doInBackground(Void... nothing) {
            int thumbnailDimension = minSize / 6;
            // Scaling once before the loop means all 40 LUT passes run on the small bitmap instead
            // of the full image.
            Bitmap scaledBitmap = BitmapUtils.scaleToWidth(bitmap, thumbnailDimension);

            ArrayList<Bitmap> result = new ArrayList<>();
            for (int i = 0; i < lutButtonIds.length; i++) {
                int lutButtonId = lutButtonIds[i];
                int lutId = lutIdToDrawable.get(lutButtonId, -1);
                Bitmap filteredBitmap = FilterApplier.applyOverlay(activity, scaledBitmap, lutId);
                result.add(filteredBitmap);
            }
            return result;
        }

        @Override
        public void onPostExecute(ArrayList<Bitmap> result) {
            super.onPostExecute(result);
            int thumbnailDimension = minSize / 6;
            for (int i = 0; i < result.size(); i++) {
                // Assumes child i of the container is an ImageButton and is the button for
                // lutButtonIds[i].
                ImageButton thumbnail = (ImageButton) buttonContainer.getChildAt(i);
                Bitmap croppedThumbnail = BitmapUtils.cropToSquare(result.get(i), thumbnailDimension);
                thumbnail.setImageBitmap(croppedThumbnail);
                // The uncropped filtered bitmap is recycled once its thumbnail has been set on the
                // button.
                result.get(i).recycle();
            }
            activity.dismissLoadingIndicator();
        }
    }

    /**
     * Applies the LUT for a tapped button id to the full-size source bitmap off the main thread
     * and puts the result in the main image view.
     */
    public class LutFilterTask extends AsyncTask<Integer, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Integer... params) {
            int id = params[0];
            // An id missing from the map passes -1 to applyOverlay.
            int lutId = lutIdToDrawable.get(id, -1);
            return FilterApplier.applyOverlay(activity, bitmap, lutId);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            activity.showLoadingIndicator();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            activity.dsMainImageView.setImageBitmap(result);
            activity.dismissLoadingIndicator();
        }

    }

}
