/*
 * Drives one slider adjustment of the editor's current image. onCreateView copies the main image
 * view's bitmap into a mutable output buffer, creates a RenderScript context with one input/output
 * allocation pair, and builds only the scripts the chosen type needs. Each progress change starts
 * an ApplyFilterTask that turns the progress into a signed value, renders through FilterApplier or
 * renderBlur, and shows a copy. inputAllocation keeps the untouched source, so each value applies
 * to the original rather than stacking on the last render; onDestroy frees whatever was created.
 */
package app.editor.fragment;

import app.editor.filter.FilterApplier;
import app.editor.script.ContrastFilter;
import app.editor.script.ExposureFilter;
import app.editor.script.PixelateFilter;
import app.editor.script.SaturationFilter;
import app.editor.script.SharpenFilter;
import app.editor.script.VignetteFilter;
import app.editor.script.WarmthFilter;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RSIllegalArgumentException;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

import com.dsphotoeditor.sdk.R;
import com.dsphotoeditor.sdk.activity.DsPhotoEditorActivity;

public class FilterAdjustFragment extends Fragment implements SeekBar.OnSeekBarChangeListener
{
    /**
     * Codes 1, 2, 3, 5, 6, 7, 8 and 9 select exposure, contrast, saturation, warmth, rounded
     * corners, pixelate, sharpness and vignette. Missing arguments give 0, which, like any other
     * code, matches no case, so no script is built and every render returns null.
     */
    public int seekBarType;
    public DsPhotoEditorActivity activity;
    public Bitmap sourceBitmap;
    /**
     * A mutable copy of sourceBitmap, reused as the output buffer by every render; copyTo writes
     * into it, and setPixels needs it to be mutable.
     */
    public Bitmap resultBitmap;
    public RenderScript renderScript;
    /**
     * Only ever passed as a source here, so it keeps the original pixels for every later value.
     */
    public Allocation inputAllocation;
    public Allocation outputAllocation;
    public ContrastFilter contrastFilter;
    public SaturationFilter saturationFilter;
    public ExposureFilter exposureFilter;
    public WarmthFilter warmthFilter;
    public VignetteFilter vignetteFilter;
    public PixelateFilter pixelateFilter;
    /**
     * Holds the original pixels and is filled only for rounded corners. Each render masks a fresh
     * copy, so shrinking the radius brings back corners that a larger radius cleared.
     */
    public int[] pixels;
    public ScriptIntrinsicBlur blurFilter;
    public SharpenFilter sharpenFilter;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            seekBarType = getArguments().getInt("TYPE");
        }
        else
        {
            seekBarType = 0;
        }
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = layoutInflater
                .inflate(R.layout.fragment_ds_photo_editor_seekbar, container, false);

        activity = (DsPhotoEditorActivity) getActivity();

        try
        {
            Drawable currentDrawable = activity.dsMainImageView.getDrawable();
            activity.saveCurrentDrawable(currentDrawable);
            // -1000 is stored before any slider interaction; onStopTrackingTouch overwrites it
            // with the final progress.
            activity.seekBarValue = -1000;

            sourceBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
            resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

            renderScript = RenderScript.create(activity);
            inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
            // Shares the input's type, so the output matches resultBitmap's size and element
            // layout for copyTo.
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());

            SeekBar seekBar = view.findViewById(R.id.ds_photo_editor_seekbar);

            // Each range starts where doInBackground's offset yields 0. Contrast runs 0..360,
            // starts at 180 and renders -180..180. The 0..200 sliders start at 100 and render
            // -100..100. Sharpness runs 0..30 and starts at 15. Corners and pixelate start at 0
            // with no offset.
            switch (seekBarType)
            {
                case 2: // contrast
                {
                    contrastFilter = new ContrastFilter(renderScript);
                    seekBar.setMax(360);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_contrast));

                    break;
                }
                case 6: // rounded corners
                {
                    pixels = new int[sourceBitmap.getWidth() * sourceBitmap.getHeight()];
                    sourceBitmap.getPixels(pixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                    // The cap is a third of the shorter side, at most 800: a 1200x900 image gives
                    // min(300, 800) = 300.
                    seekBar.setMax(Math.min(Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight()) / 3, 800));
                    seekBar.setProgress(0);
                    activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_round));

                    break;
                }
                case 3: // saturation
                {
                    saturationFilter = new SaturationFilter(renderScript);
                    seekBar.setMax(200);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_saturation));

                    break;
                }
                case 1: // exposure
                {
                    exposureFilter = new ExposureFilter(renderScript);
                    seekBar.setMax(200);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_exposure));

                    break;
                }
                case 5: // warmth
                {
                    warmthFilter = new WarmthFilter(renderScript);
                    seekBar.setMax(200);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_warmth));

                    break;
                }
                case 9: // vignette
                {
                    vignetteFilter = new VignetteFilter(renderScript);
                    seekBar.setMax(200);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_vignette));

                    break;
                }
                case 7: // pixelate
                {
                    pixelateFilter = new PixelateFilter(renderScript);
                    seekBar.setMax(60);
                    seekBar.setProgress(0);
                    activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_pixelate));

                    break;
                }
                case 8: // sharpness
                {
                    // Sharpening works against a blurred copy, so this case builds both the
                    // intrinsic blur and the sharpen script.
                    blurFilter = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                    sharpenFilter = new SharpenFilter(renderScript);
                    seekBar.setMax(30);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_sharpness));

                    break;
                }
            }

            // Attached after setProgress, so the starting position does not trigger a render.
            seekBar.setOnSeekBarChangeListener(this);
        }
        catch (NullPointerException e)
        {
            // A missing drawable or bitmap throws here. The fragment reports an error and leaves
            // the back stack, and any fields not yet built stay null for onDestroy.
            Toast.makeText(activity, getString(R.string.ds_photo_editor_error_unknown), Toast.LENGTH_LONG).show();
            getFragmentManager().popBackStack();
        }

        return view;
    }


    @Override
    public void onDestroy()
    {
        // Each field is null-checked because only the selected type's scripts exist, and a failed
        // onCreateView may stop before the context and allocations are made.
        if (inputAllocation != null)
        {
            inputAllocation.destroy();
        }
        if (outputAllocation != null)
        {
            outputAllocation.destroy();
        }
        if (renderScript != null)
        {
            renderScript.destroy();
        }
        if (contrastFilter != null)
        {
            contrastFilter.destroy();
        }
        if (saturationFilter != null)
        {
            saturationFilter.destroy();
        }
        if (exposureFilter != null)
        {
            exposureFilter.destroy();
        }
        if (warmthFilter != null)
        {
            warmthFilter.destroy();
        }
        if (pixelateFilter != null)
        {
            pixelateFilter.destroy();
        }
        if (blurFilter != null)
        {
            blurFilter.destroy();
        }
        if (sharpenFilter != null)
        {
            sharpenFilter.destroy();
        }
        if (vignetteFilter != null)
        {
            vignetteFilter.destroy();
        }

        super.onDestroy();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // AsyncTask.execute runs tasks one at a time on a shared background thread, so renders
        // never overlap on the shared allocations and resultBitmap. A burst of changes queues one
        // render per change.
        ApplyFilterTask applyFilterTask = new ApplyFilterTask();
        applyFilterTask.execute(seekBar.getProgress());
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Records only the position where the finger lifts; programmatic progress changes skip
        // this.
        activity.seekBarValue = seekBar.getProgress();
    }


    /**
     * value is -15..15 from the sharpness slider. The sharpen amount is value/6, so 15 gives 2.5;
     * a negative value blurs at radius -value straight into resultBitmap. Returns null when
     * RenderScript rejects an argument, which leaves the displayed image as it was.
     */
    public final Bitmap renderBlur(int value)
    {
        try
        {
            // A scratch allocation for the blurred pixels, made and freed within each call.
            Allocation allocationBlur = Allocation.createTyped(renderScript, inputAllocation.getType());

            blurFilter.setInput(inputAllocation);

            // non-negative values sharpen against a blurred copy, negative values blur
            if (value >= 0)
            {
                // A fixed radius of 8 supplies the blurred reference; only the amount follows the
                // slider.
                blurFilter.setRadius(8.0f);
                blurFilter.forEach(allocationBlur);

                sharpenFilter.setBlurredAllocation(allocationBlur);
                sharpenFilter.setAmount(value / 6.0f);
                sharpenFilter.forEachRoot(inputAllocation, outputAllocation);
                outputAllocation.copyTo(resultBitmap);
            }
            else
            {
                float radius = -value;
                // ScriptIntrinsicBlur takes radii above 0 up to 25. This slider yields 1..15; a
                // value outside that range would return resultBitmap as the last render left it.
                if (radius > 0.0f && radius <= 25.0f)
                {
                    blurFilter.setRadius(radius);
                    blurFilter.forEach(allocationBlur);
                    allocationBlur.copyTo(resultBitmap);
                }
            }

            allocationBlur.destroy();
        }
        catch (RSIllegalArgumentException e)
        {
            return null;
        }

        return resultBitmap;
    }


    /**
     * Renders one value off the UI thread and shows it on the UI thread. An exception or an
     * unmatched type yields null, which onPostExecute ignores.
     */
    public class ApplyFilterTask extends AsyncTask<Integer, Void, Bitmap>
    {
        @Override
        public Bitmap doInBackground(Integer... params)
        {
            try
            {
                Bitmap bitmap = null;

                switch (seekBarType)
                {
                    case 2: // contrast
                    {
                        bitmap = FilterApplier.applyContrast(contrastFilter, inputAllocation, outputAllocation, resultBitmap, params[0] - 180);
                        break;
                    }
                    case 6: // rounded corners
                    {
                        // Copied for each render because applyCornerMask clears corners in place.
                        int[] copyPixels = new int[pixels.length];
                        System.arraycopy(pixels, 0, copyPixels, 0, pixels.length);
                        bitmap = FilterApplier.applyCornerMask(resultBitmap, copyPixels, sourceBitmap.getWidth(), sourceBitmap.getHeight(), params[0]);
                        break;
                    }
                    case 3: // saturation
                    {
                        bitmap = FilterApplier.applySaturation(saturationFilter, inputAllocation, outputAllocation, resultBitmap, params[0] - 100);
                        break;
                    }
                    case 1: // exposure
                    {
                        bitmap = FilterApplier.applyExposure(exposureFilter, inputAllocation, outputAllocation, resultBitmap, params[0] - 100);
                        break;
                    }
                    case 5: // warmth
                    {
                        bitmap = FilterApplier.applyWarmth(warmthFilter, inputAllocation, outputAllocation, resultBitmap, params[0] - 100);
                        break;
                    }
                    case 9: // vignette
                    {
                        bitmap = FilterApplier.applyVignette(vignetteFilter, inputAllocation, outputAllocation, resultBitmap, params[0] - 100);
                        break;
                    }
                    case 7: // pixelate
                    {
                        bitmap = FilterApplier.applyPixelate(pixelateFilter, inputAllocation, outputAllocation, resultBitmap, params[0]);
                        break;
                    }
                    case 8: // sharpness
                    {
                        // 15 is the slider's starting position, so renderBlur sees -15..15.
                        bitmap = renderBlur(params[0] - 15);
                        break;
                    }
                }

                // The next task writes resultBitmap again, so the view gets a copy of this value's
                // picture that no later task changes.
                return bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false);
            }
            catch (Exception e)
            {
                // a failed render leaves the current image unchanged
            }

            return null;
        }


        @Override
        public void onPostExecute(Bitmap result)
        {
            if (result != null)
            {
                // setImageBitmap is called here because onPostExecute runs on the UI thread,
                // unlike doInBackground.
                activity.dsMainImageView.setImageBitmap(result);
            }
        }
    }
}
