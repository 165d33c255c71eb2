/*
 * Runs the editor's main bottom toolbar: a row of tool buttons inside a horizontal scroller, each
 * given its top icon from EditorConfig, with some hidden by child index taken from the fragment
 * arguments and click listeners set on the rest. A click either swaps the bottom-bar container for
 * a tool fragment pushed on the back stack, or hands the full-resolution bitmap to a separate
 * activity through a static field and starts that activity for a result. Each matched click also
 * writes a tool code into the host activity's toolType field. The scroll offset is saved on pause
 * and restored on resume, so the toolbar keeps its place as tool fragments replace it and Back
 * brings it back.
 */
package app.editor.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dsphotoeditor.sdk.R;
import com.dsphotoeditor.sdk.activity.DsPhotoEditorActivity;
import com.dsphotoeditor.sdk.activity.DsPhotoEditorCropActivity;
import com.dsphotoeditor.sdk.activity.DsPhotoEditorDrawActivity;
import com.dsphotoeditor.sdk.activity.DsPhotoEditorStickerActivity;
import com.dsphotoeditor.sdk.activity.DsPhotoEditorTextActivity;

import app.editor.core.EditorConfig;

public class BottomBarFragment extends Fragment implements View.OnClickListener{

    public HorizontalScrollView scrollView;
    public LinearLayout buttonContainer;
    /**
     * Horizontal scroll offset in pixels, written in onPause and read in onResume; it starts at 0,
     * so the first display is scrolled fully left.
     */
    public int scrollPosition;

    /**
     * Host activity cast in onCreateView; the show methods and onClick all go through it, so none
     * of them may run before the view has been created.
     */
    public DsPhotoEditorActivity editorActivity;

    /**
     * Looks up each tool button by id inside buttonContainer and sets only its top compound
     * drawable to the resource id EditorConfig returns, so the icons follow the configuration. It
     * needs buttonContainer to be assigned already, which is why onCreateView calls it right after
     * the lookup.
     */
    public void setToolIcons(){
        Button filterButton = buttonContainer.findViewById(R.id.ds_photo_editor_btn_filters);
        filterButton.setCompoundDrawablesWithIntrinsicBounds(0, EditorConfig.getFilterDrawable(), 0, 0);

        Button frameButton = buttonContainer.findViewById(R.id.ds_photo_editor_btn_frame);
        frameButton.setCompoundDrawablesWithIntrinsicBounds(0, EditorConfig.getFrameDrawable(), 0 ,0);

        Button roundButton = buttonContainer.findViewById(R.id.ds_photo_editor_btn_round_corner);
        roundButton.setCompoundDrawablesWithIntrinsicBounds(0, EditorConfig.getRoundDrawable(), 0, 0);

        Button exposureButton = buttonContainer.findViewById(R.id.ds_photo_editor_btn_exposure);
        exposureButton.setCompoundDrawablesWithIntrinsicBounds(0, EditorConfig.getExposureDrawable(), 0, 0);

        Button contrastButton = buttonContainer.findViewById(R.id.ds_photo_editor_btn_contrast);
        contrastButton.setCompoundDrawablesWithIntrinsicBounds(0, EditorConfig.getContrastDrawable(), 0, 0);

        Button vignetteButton = buttonContainer.findViewById(R.id.ds_photo_editor_btn_vignette);
        vignetteButton.setCompoundDrawablesWithIntrinsicBounds(0, EditorConfig.getVignetteDrawable(), 0, 0);

        Button cropButton = buttonContainer.findViewById(R.id.ds_photo_editor_btn_crop);
        cropButton.setCompoundDrawablesWithIntrinsicBounds(0, EditorConfig.getCropDrawable(), 0, 0);

        Button orientationButton = buttonContainer.findViewById(R.id.ds_photo_editor_btn_orientation);
        orientationButton.setCompoundDrawablesWithIntrinsicBounds(0, EditorConfig.getOrientationDrawable(), 0, 0);

        Button saturationButton = buttonContainer.findViewById(R.id.ds_photo_editor_btn_saturation);
        saturationButton.setCompoundDrawablesWithIntrinsicBounds(0, EditorConfig.getSaturationDrawable(), 0, 0);

        Button sharpnessButton = buttonContainer.findViewById(R.id.ds_photo_editor_btn_sharpness);
        sharpnessButton.setCompoundDrawablesWithIntrinsicBounds(0, EditorConfig.getSharpnessDrawable(), 0, 0);

        Button warmthButton = buttonContainer.findViewById(R.id.ds_photo_editor_btn_warmth);
        warmthButton.setCompoundDrawablesWithIntrinsicBounds(0, EditorConfig.getWarmthDrawable(), 0, 0);

        Button pixelateButton = buttonContainer.findViewById(R.id.ds_photo_editor_btn_pixelate);
        pixelateButton.setCompoundDrawablesWithIntrinsicBounds(0, EditorConfig.getPixelateDrawable(), 0, 0);

        Button drawButton = buttonContainer.findViewById(R.id.ds_photo_editor_btn_draw);
        drawButton.setCompoundDrawablesWithIntrinsicBounds(0, EditorConfig.getDrawDrawable(), 0, 0);

        Button stickerButton = buttonContainer.findViewById(R.id.ds_photo_editor_btn_sticker);
        stickerButton.setCompoundDrawablesWithIntrinsicBounds(0, EditorConfig.getStickerDrawable(), 0, 0);

        Button textButton = buttonContainer.findViewById(R.id.ds_photo_editor_btn_text);
        textButton.setCompoundDrawablesWithIntrinsicBounds(0, EditorConfig.getTextDrawable(), 0, 0);
    }

    /**
     * Puts the type under the "TYPE" key in a FilterAdjustFragment's arguments and replaces the
     * bottom-bar container with it. addToBackStack means Back pops this transaction and shows the
     * bottom bar again. These type numbers are not the toolType codes: contrast passes 2 here but
     * records 4 in onClick.
     */
    public final void showToolFragment(int type){
        Fragment toolFragment = new FilterAdjustFragment();
        FragmentTransaction transaction = editorActivity.getFragmentManager().beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        toolFragment.setArguments(bundle);

        transaction.replace(R.id.ds_photo_editor_bottom_bar_fragment_container, toolFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Same replace-and-push step as showToolFragment, but with no arguments; showFrameFragment and
     * showOrientationFragment below follow the same pattern.
     */
    public final void showFiltersFragment(){
        FilterFragment toolFragment = new FilterFragment();
        FragmentTransaction transaction = editorActivity.getFragmentManager().beginTransaction();
        transaction.replace(R.id.ds_photo_editor_bottom_bar_fragment_container, toolFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public final void showFrameFragment(){
        FrameFragment toolFragment = new FrameFragment();
        FragmentTransaction transaction = editorActivity.getFragmentManager().beginTransaction();
        transaction.replace(R.id.ds_photo_editor_bottom_bar_fragment_container, toolFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * OrientationFragment reads the image from the activity's main view when its view is created,
     * and pops itself again with an error toast if that view has no image.
     */
    public final void showOrientationFragment(){
        OrientationFragment toolFragment = new OrientationFragment();
        FragmentTransaction transaction = editorActivity.getFragmentManager().beginTransaction();
        transaction.replace(R.id.ds_photo_editor_bottom_bar_fragment_container, toolFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each branch opens the tool's fragment or activity (with its type or request code)
        // and records the activity's tool type.
        if(id == R.id.ds_photo_editor_btn_contrast) {
            // An id that matches none of these branches does nothing and leaves toolType
            // unchanged.
            showToolFragment(2);
            editorActivity.toolType = 4;
        } else if(id == R.id.ds_photo_editor_btn_saturation) {
            showToolFragment(3);
            editorActivity.toolType = 8;
        } else if(id == R.id.ds_photo_editor_btn_exposure) {
            showToolFragment(1);
            editorActivity.toolType = 3;
        } else if(id == R.id.ds_photo_editor_btn_warmth) {
            showToolFragment(5);
            editorActivity.toolType = 10;
        } else if(id == R.id.ds_photo_editor_btn_round_corner) {
            showToolFragment(6);
            editorActivity.toolType = 2;
        } else if(id == R.id.ds_photo_editor_btn_pixelate) {
            showToolFragment(7);
            editorActivity.toolType = 11;
        } else if(id == R.id.ds_photo_editor_btn_sharpness) {
            showToolFragment(8);
            editorActivity.toolType = 9;
        }  else if(id == R.id.ds_photo_editor_btn_vignette) {
            showToolFragment(9);
            editorActivity.toolType = 5;
        } else if(id == R.id.ds_photo_editor_btn_orientation) {
            // Orientation, filters and frame each get their own fragment class rather than a typed
            // FilterAdjustFragment.
            showOrientationFragment();
            editorActivity.toolType = 7;
        } else if(id == R.id.ds_photo_editor_btn_filters) {
            showFiltersFragment();
            editorActivity.toolType = 0;
        } else if(id == R.id.ds_photo_editor_btn_frame) {
            showFrameFragment();
            editorActivity.toolType = 1;
        } else if(id == R.id.ds_photo_editor_btn_crop) {
            // Crop, sticker, text and draw run as separate activities. The shared static
            // intentResult is cleared first, and the full-resolution bitmap is passed through the
            // target class's static original field, not through the Intent. The request code (3
            // crop, 1 sticker, 2 text, 4 draw) comes back with the result to the editor activity.
            DsPhotoEditorActivity.intentResult = null;
            DsPhotoEditorCropActivity.original = editorActivity.getHdBitmap();
            Intent intent = new Intent(editorActivity, DsPhotoEditorCropActivity.class);
            editorActivity.startActivityForResult(intent, 3);
            editorActivity.toolType = 6;
        } else if(id == R.id.ds_photo_editor_btn_sticker) {
            DsPhotoEditorActivity.intentResult = null;
            DsPhotoEditorStickerActivity.original = editorActivity.getHdBitmap();
            Intent intent = new Intent(editorActivity, DsPhotoEditorStickerActivity.class);
            editorActivity.startActivityForResult(intent, 1);
            editorActivity.toolType = 13;
        } else if(id == R.id.ds_photo_editor_btn_text) {
            DsPhotoEditorActivity.intentResult = null;
            DsPhotoEditorTextActivity.original = editorActivity.getHdBitmap();
            Intent intent = new Intent(editorActivity, DsPhotoEditorTextActivity.class);
            editorActivity.startActivityForResult(intent, 2);
            editorActivity.toolType = 14;
        } else if(id == R.id.ds_photo_editor_btn_draw) {
            DsPhotoEditorActivity.intentResult = null;
            DsPhotoEditorDrawActivity.original = editorActivity.getHdBitmap();
            Intent intent = new Intent(editorActivity, DsPhotoEditorDrawActivity.class);
            editorActivity.startActivityForResult(intent, 4);
            editorActivity.toolType = 12;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_ds_photo_editor_main_bottom_bar, container, false);

        //Get activity as DsPhotoEditorActivity
        editorActivity = (DsPhotoEditorActivity) getActivity();

        //Initialize the widgets
        scrollView = rootView.findViewById(R.id.ds_photo_editor_main_bottom_bar_scroll_view);
        buttonContainer = rootView.findViewById(R.id.ds_photo_editor_main_bottom_bar_button_container);

        // Must come after buttonContainer is assigned, since setToolIcons searches inside it.
        setToolIcons();

        // The fragment must be created with an arguments Bundle, or this call fails; a missing key
        // only gives null, and then nothing is hidden.
        int[] toolsToHide = getArguments().getIntArray("ds_photo_editor_tools_to_hide");

        //Hide tools specified in the arguments.
        if(toolsToHide != null && toolsToHide.length > 0) {
            for(int i = 0; i < toolsToHide.length; i++) {
                // Values are child positions in buttonContainer, not toolType codes. Values
                // outside 0 to 14 are skipped, and an in-range position past the last child gives
                // null and is skipped too. Example: {0, 3} hides the first and fourth children,
                // whatever the layout puts there; duplicates just hide the same child twice.
                if(toolsToHide[i] >= 0 && toolsToHide[i] <= 14) {
                    View v = buttonContainer.getChildAt(toolsToHide[i]);

                    if(v != null) {
                        v.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Attach an OnClickListener for each button. Only the visible ones.
        for(int i = 0 ; i < buttonContainer.getChildCount(); i++) {
            View v = buttonContainer.getChildAt(i);
            // Only GONE is checked, so a child marked INVISIBLE in the layout still gets the
            // listener.
            if (v.getVisibility() != View.GONE) {
                v.setOnClickListener(this);
            }
        }

        return rootView;
    }

    @Override
    public void onPause(){
        super.onPause();

        //Saves the scroll position so that it is scrolled to the right position.
        //(When the user goes back and forth the fragments.)
        scrollPosition = scrollView.getScrollX();
    }

    @Override
    public void onResume(){
        super.onResume();
        // When Back pops a tool fragment, this same instance has its view rebuilt by onCreateView,
        // but the field survives. The view is then scrolled back to the offset saved in onPause.
        scrollView.setScrollX(scrollPosition);
    }
}
