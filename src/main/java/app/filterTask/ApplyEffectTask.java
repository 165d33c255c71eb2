/*
 * Applies one editing step to the activity's high-resolution bitmap in the background, so the
 * preview edit can be repeated on the full image. The integer passed to execute selects the step.
 * 0 applies a LUT and 1 applies a frame, using the ids given to the constructor. Seek-bar
 * adjustments run only when the activity's seekBarValue is not -1000. Most of them run through
 * RenderScript using an input/output Allocation pair that is created once per run and released at
 * the end. Size-based values are scaled from preview pixels to HD pixels with the ratio of the two
 * widths.
 */
package app.filterTask;

import app.editor.script.ContrastFilter;
import app.editor.script.ExposureFilter;
import app.editor.script.PixelateFilter;
import app.editor.script.SaturationFilter;
import app.editor.script.SharpenFilter;
import app.editor.script.VignetteFilter;
import app.editor.script.WarmthFilter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

import app.editor.filter.FilterApplier;

import com.dsphotoeditor.sdk.activity.DsPhotoEditorActivity;

public class ApplyEffectTask extends AsyncTask<Integer, Void, Void>
{
    public DsPhotoEditorActivity activity;
    public int filterLutId;
    public int frameResId;
    /**
     * This is the raw seek bar value; each branch below offsets or scales it in its own way.
     */
    public int intensity;

    public ApplyEffectTask(DsPhotoEditorActivity activity, int filterLutId, int frameResId, int intensity) {
        this.activity = activity;
        this.filterLutId = filterLutId;
        this.frameResId = frameResId;
        this.intensity = intensity;
    }


    @Override
    public Void doInBackground(Integer... type) {
        // type[0] selects the effect, so callers must pass at least one value.
        int currentType = type[0];

        // Without an HD bitmap nothing runs, and onPostExecute just dismisses the indicator.
        if (activity.getHdBitmap() != null) {
            RenderScript rs = RenderScript.create(activity);

            Allocation input = Allocation.createFromBitmap(rs, activity.getHdBitmap());
            Allocation output = Allocation.createTyped(rs, input.getType());

            // 0: LUT filter, 1: frame, anything else: a seek bar adjustment
            if (currentType==0) {
                // The gate reads the activity's current filterLutIdValue, while the LUT that is
                // actually applied is the one passed to the constructor.
                if (activity.filterLutIdValue != -1) activity.setHdBitmap( FilterApplier.applyOverlay(activity, activity.getHdBitmap(), filterLutId));
            }
            else if (currentType==1){
                if (activity.frameIdValue != -1) {
                    Bitmap frameBitmap = BitmapFactory.decodeResource(activity.getResources(), frameResId);
                    activity.setHdBitmap( FilterApplier.applyResize(activity, activity.getHdBitmap(), frameBitmap));
                    frameBitmap.recycle();

                }
            }
            else {
                // -1000 marks an untouched seek bar, so no adjustment is made. Type values with no
                // branch below, such as 6 or 7, also change nothing.
                if (activity.seekBarValue != -1000) {


                    if (currentType == 2) {
                        // Works on a mutable ARGB_8888 copy. The mask size is scaled to HD pixels,
                        // so intensity 10 with a 4000-pixel HD width and a 1000-pixel preview
                        // width gives 40.
                        Bitmap bitmapResult = activity.getHdBitmap().copy(Bitmap.Config.ARGB_8888, true);
                        int w = bitmapResult.getWidth();
                        int h = bitmapResult.getHeight();
                        int[] pix = new int[w*h];
                        bitmapResult.getPixels(pix,0,w,0,0, w,h);
                        FilterApplier.applyCornerMask(bitmapResult,pix,w,h, intensity * activity.getHdBitmap().getWidth() / activity.getPreview().getWidth());
                        activity.setHdBitmap(bitmapResult);
                    }

                    else if (currentType == 4) {
                        ContrastFilter contrastFilter = new ContrastFilter(rs);
                        // Contrast is centred on 180, so an intensity of 180 passes 0.
                        FilterApplier.applyContrast(contrastFilter, input, output, activity.getHdBitmap(), intensity - 180);
                        contrastFilter.destroy();
                    }



                    else if (currentType == 5) {
                        VignetteFilter vignetteFilter = new VignetteFilter(rs);
                        // Vignette, saturation, exposure and warmth are centred on 100, so
                        // intensity 100 passes 0 and intensity 150 passes 50.
                        FilterApplier.applyVignette(vignetteFilter,input,output,activity.getHdBitmap(),intensity-100);
                        vignetteFilter.destroy();
                    }
                    else if (currentType == 8) {
                        SaturationFilter saturationFilter = new SaturationFilter(rs);
                        FilterApplier.applySaturation(saturationFilter,input,output,activity.getHdBitmap(),intensity- 100);
                        saturationFilter.destroy();

                    }
                    else if (currentType == 3) {
                        ExposureFilter exposureFilter = new ExposureFilter(rs);
                        FilterApplier.applyExposure(exposureFilter,input,output,activity.getHdBitmap(),intensity-100);
                        exposureFilter.destroy();

                    }
                    else if (currentType == 10) {
                        WarmthFilter warmthFilter = new WarmthFilter(rs);
                        FilterApplier.applyWarmth(warmthFilter,input,output,activity.getHdBitmap(),intensity-100);
                        warmthFilter.destroy();

                    }
                    else if (currentType == 11) {
                        PixelateFilter pixelateFilter = new PixelateFilter(rs);
                        // Multiplying before dividing keeps precision, for example 7 * 3000 / 1080
                        // = 19.
                        int pixelSize = intensity * activity.getHdBitmap().getWidth() / activity.getPreview().getWidth();
                        FilterApplier.applyPixelate(pixelateFilter,input,output,activity.getHdBitmap(), pixelSize);
                        pixelateFilter.destroy();

                    } else if (currentType == 9) {



                        // A separate allocation holds the blurred image, which the sharpen pass
                        // reads alongside the original input.
                        Allocation blurTmp = Allocation.createTyped(rs, input.getType());
                        // Prepare the blur effect
                        ScriptIntrinsicBlur blurEffect = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                        blurEffect.setInput(input);
                        SharpenFilter sharpenFilter = new SharpenFilter(rs);
                        // A value below 0 blurs and a value of 0 or more sharpens, so intensity 15
                        // is the neutral point.
                        int value = intensity  - 15;
                        // This is integer division: 3000 / 1080 gives 2, and an HD image narrower
                        // than the preview gives 0.
                        int ratio = activity.getHdBitmap().getWidth() / activity.getPreview().getWidth();
                        if (value < 0) {
                            // The radius is clamped to 1..25. Intensity 5 with ratio 2 gives value
                            // -10 and radius 20; ratio 0 falls back to 1.
                            blurEffect.setRadius(Math.max(Math.min(-value * ratio, 25), 1));
                            blurEffect.forEach(blurTmp);
                            // The blurred pixels are copied straight into the existing HD bitmap
                            // instead of replacing it.
                            blurTmp.copyTo(activity.getHdBitmap());
                        } else {
                            // This blur only feeds the sharpen step. Ratio 2 gives radius 16, and
                            // ratio 4 or more is capped at 25.
                            blurEffect.setRadius(Math.max(Math.min(ratio * 8, 25f), 1f));
                            blurEffect.forEach(blurTmp);

                            // Now, sharpen
                            sharpenFilter.setBlurredAllocation(blurTmp);
                            // Value 30 gives amount 5.0, and value 0 gives amount 0.
                            sharpenFilter.setAmount((float) value / 6);
                            sharpenFilter.forEachRoot(input, output);
                            output.copyTo(activity.getHdBitmap());


                        }
                        // The blur and sharpen objects are released on both paths.
                        blurTmp.destroy();
                        blurEffect.destroy();
                        sharpenFilter.destroy();


                    }


                }
            }

            // The allocations and the RenderScript context are released for every type, including
            // 0 to 2, which never use them.
            input.destroy();
            output.destroy();
            rs.destroy();

        }

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {

        // Matches the showLoadingIndicator call in onPreExecute.
        activity.dismissLoadingIndicator();

        super.onPostExecute(aVoid);

    }


    @Override
    public void onPreExecute() {

        super.onPreExecute();
        activity.showLoadingIndicator();
    }



}
