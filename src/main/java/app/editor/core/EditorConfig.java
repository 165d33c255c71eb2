/*
 * Holds the editor's look as process-wide static state: two background colors, a gray for inactive
 * items, an optional array of custom sticker ids, and drawable resource ids for the tool panel,
 * the orientation panel and the top bar's apply and cancel buttons. loadFromBundle copies settings
 * from a Bundle through the setters, and the getters hand out the current values. The fields are
 * public, so code can also write them directly, bypassing the setters. Nothing synchronizes access
 * to them.
 */
package app.editor.core;

import android.graphics.Color;
import android.os.Bundle;

import com.dsphotoeditor.sdk.R;

public class EditorConfig {

    /**
     * Colors are packed ARGB ints; the leading 0xff byte makes this default fully opaque.
     */
    public static int toolBarBackgroundColor = 0xff273239;
    public static int mainBackgroundColor = Color.BLACK;

    /**
     * Has a getter but no setter, so only a direct write to the field changes it; loadFromBundle
     * leaves it alone.
     */
    public static int inactiveColor = Color.GRAY;

    /**
     * Stays null until setCustomStickers or a bundle with ds_custom_stickers stores an array, so
     * getCustomStickers returns null in that case.
     */
    public static int[] customStickers;

    //DRAWABLES

    //for tool panel
    public static int filterDrawable = R.drawable.ds_btn_filter;
    /**
     * Each of these starts as the library's built-in drawable and is replaced by loadFromBundle or
     * its setter. The values are resource ids that are not checked here, so any int is stored as
     * given.
     */
    public static int frameDrawable = R.drawable.ds_btn_frame;
    public static int roundDrawable = R.drawable.ds_btn_round;
    public static int exposureDrawable = R.drawable.ds_btn_exposure;
    public static int contrastDrawable = R.drawable.ds_btn_contrast;
    public static int vignetteDrawable = R.drawable.ds_btn_vignette;
    public static int cropDrawable = R.drawable.ds_btn_crop;
    public static int orientationDrawable = R.drawable.ds_btn_orientation;
    public static int saturationDrawable = R.drawable.ds_btn_saturation;
    public static int sharpnessDrawable = R.drawable.ds_btn_sharpness;
    public static int warmthDrawable = R.drawable.ds_btn_warmth;
    public static int pixelateDrawable = R.drawable.ds_btn_pixelate;
    public static int drawDrawable = R.drawable.ds_btn_draw;
    public static int stickerDrawable = R.drawable.ds_btn_sticker;
    public static int textDrawable = R.drawable.ds_btn_text;

    //for orientation panel
    public static int orientationLeftDrawable = R.drawable.ds_orientation_rotate_left;
    public static int orientationRightDrawable = R.drawable.ds_orientation_rotate_right;
    public static int orientationHorizontalDrawable = R.drawable.ds_orientation_flip_horizontal;
    public static int orientationVerticalDrawable = R.drawable.ds_orientation_flip_vertical;

    //for top bar
    public static int applyDrawable = R.drawable.ds_top_bar_apply;
    public static int cancelDrawable = R.drawable.ds_top_bar_cancel;

    /**
     * Unlike the two background colors, no bundle key reaches this value.
     */
    public static int getInactiveColor() {
        return inactiveColor;
    }

    /**
     * Reads the editor options from bundle, which must not be null. The two colors and the sticker
     * array change only when their key is present, so earlier values survive a bundle without
     * them. The drawables behave differently: each getInt falls back to the built-in resource, so
     * a missing key resets that drawable to its default even if a setter changed it before.
     */
    public static void loadFromBundle(Bundle bundle) {
        // The key was just checked, so getInt's default only matters if the key holds a non-int
        // value, in which case the current color is kept.
        if (bundle.containsKey("ds_tool_bar_background_color"))
            setToolBarBackgroundColor(bundle.getInt("ds_tool_bar_background_color", toolBarBackgroundColor));

        if (bundle.containsKey("ds_main_background_color"))
            setMainBackgroundColor(bundle.getInt("ds_main_background_color", mainBackgroundColor));

        setFilterDrawable(bundle.getInt("ds_tool_filter_drawable", R.drawable.ds_btn_filter));
        setFrameDrawable(bundle.getInt("ds_tool_frame_drawable", R.drawable.ds_btn_frame));
        setRoundDrawable(bundle.getInt("ds_tool_round_drawable", R.drawable.ds_btn_round));
        setExposureDrawable(bundle.getInt("ds_tool_exposure_drawable", R.drawable.ds_btn_exposure));
        setContrastDrawable(bundle.getInt("ds_tool_contrast_drawable", R.drawable.ds_btn_contrast));
        setVignetteDrawable(bundle.getInt("ds_tool_vignette_drawable", R.drawable.ds_btn_vignette));
        setCropDrawable(bundle.getInt("ds_tool_crop_drawable", R.drawable.ds_btn_crop));
        setOrientationDrawable(bundle.getInt("ds_tool_orientation_drawable", R.drawable.ds_btn_orientation));
        setSaturationDrawable(bundle.getInt("ds_tool_saturation_drawable", R.drawable.ds_btn_saturation));
        setSharpnessDrawable(bundle.getInt("ds_tool_sharpness_drawable", R.drawable.ds_btn_sharpness));
        setWarmthDrawable(bundle.getInt("ds_tool_warmth_drawable", R.drawable.ds_btn_warmth));
        setPixelateDrawable(bundle.getInt("ds_tool_pixelate_drawable", R.drawable.ds_btn_pixelate));
        setDrawDrawable(bundle.getInt("ds_tool_draw_drawable", R.drawable.ds_btn_draw));
        setStickerDrawable(bundle.getInt("ds_tool_sticker_drawable", R.drawable.ds_btn_sticker));
        setTextDrawable(bundle.getInt("ds_tool_text_drawable", R.drawable.ds_btn_text));

        setOrientationLeftDrawable(bundle.getInt("ds_orientation_left_drawable", R.drawable.ds_orientation_rotate_left));
        setOrientationRightDrawable(bundle.getInt("ds_orientation_right_drawable", R.drawable.ds_orientation_rotate_right));
        setOrientationHorizontalDrawable(bundle.getInt("ds_orientation_horizontal_drawable", R.drawable.ds_orientation_flip_horizontal));
        setOrientationVerticalDrawable(bundle.getInt("ds_orientation_vertical_drawable", R.drawable.ds_orientation_flip_vertical));

        setApplyDrawable(bundle.getInt("ds_top_button_apply_drawable", R.drawable.ds_top_bar_apply));
        setCancelDrawable(bundle.getInt("ds_top_button_cancel_drawable", R.drawable.ds_top_bar_cancel));

        // getIntArray yields null when the stored value is not an int array, and that null then
        // clears any stickers set earlier.
        if (bundle.containsKey("ds_custom_stickers"))
            setCustomStickers(bundle.getIntArray("ds_custom_stickers"));
    }

    /**
     * Keeps the caller's array itself, not a copy, so later changes to that array show through
     * getCustomStickers.
     */
    public static void setCustomStickers(int[] customStickers) {
        EditorConfig.customStickers = customStickers;
    }


    /**
     * The value is not checked; any int is stored, including a color with alpha 0.
     */
    public static void setMainBackgroundColor(int mainBackgroundColor) {
        EditorConfig.mainBackgroundColor = mainBackgroundColor;
    }

    public static int getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public static void setToolBarBackgroundColor(int toolBarBackgroundColor) {
        EditorConfig.toolBarBackgroundColor = toolBarBackgroundColor;
    }

    public static int getToolBarBackgroundColor() {
        return toolBarBackgroundColor;
    }

    /**
     * Returns the stored array itself, or null if none was ever set.
     */
    public static int[] getCustomStickers() {
        return customStickers;
    }

    public static int getFilterDrawable() {
        return filterDrawable;
    }

    /**
     * Like the other setters, this overwrites the shared value for every later reader in the
     * process. A later loadFromBundle replaces it again with the bundle's value or the built-in
     * default.
     */
    public static void setFilterDrawable(int filterDrawable) {
        EditorConfig.filterDrawable = filterDrawable;
    }

    public static int getFrameDrawable() {
        return frameDrawable;
    }

    public static void setFrameDrawable(int frameDrawable) {
        EditorConfig.frameDrawable = frameDrawable;
    }

    public static int getRoundDrawable() {
        return roundDrawable;
    }

    public static void setRoundDrawable(int roundDrawable) {
        EditorConfig.roundDrawable = roundDrawable;
    }

    public static int getExposureDrawable() {
        return exposureDrawable;
    }

    public static void setExposureDrawable(int exposureDrawable) {
        EditorConfig.exposureDrawable = exposureDrawable;
    }

    public static int getContrastDrawable() {
        return contrastDrawable;
    }

    public static void setContrastDrawable(int contrastDrawable) {
        EditorConfig.contrastDrawable = contrastDrawable;
    }

    public static int getVignetteDrawable() {
        return vignetteDrawable;
    }

    public static void setVignetteDrawable(int vignetteDrawable) {
        EditorConfig.vignetteDrawable = vignetteDrawable;
    }

    public static int getCropDrawable() {
        return cropDrawable;
    }

    public static void setCropDrawable(int cropDrawable) {
        EditorConfig.cropDrawable = cropDrawable;
    }

    public static int getOrientationDrawable() {
        return orientationDrawable;
    }

    public static void setOrientationDrawable(int orientationDrawable) {
        EditorConfig.orientationDrawable = orientationDrawable;
    }

    public static int getSaturationDrawable() {
        return saturationDrawable;
    }

    public static void setSaturationDrawable(int saturationDrawable) {
        EditorConfig.saturationDrawable = saturationDrawable;
    }

    public static int getSharpnessDrawable() {
        return sharpnessDrawable;
    }

    public static void setSharpnessDrawable(int sharpnessDrawable) {
        EditorConfig.sharpnessDrawable = sharpnessDrawable;
    }

    public static int getWarmthDrawable() {
        return warmthDrawable;
    }

    public static void setWarmthDrawable(int warmthDrawable) {
        EditorConfig.warmthDrawable = warmthDrawable;
    }

    public static int getPixelateDrawable() {
        return pixelateDrawable;
    }

    public static void setPixelateDrawable(int pixelateDrawable) {
        EditorConfig.pixelateDrawable = pixelateDrawable;
    }

    public static int getDrawDrawable() {
        return drawDrawable;
    }

    public static void setDrawDrawable(int drawDrawable) {
        EditorConfig.drawDrawable = drawDrawable;
    }

    public static int getStickerDrawable() {
        return stickerDrawable;
    }

    public static void setStickerDrawable(int stickerDrawable) {
        EditorConfig.stickerDrawable = stickerDrawable;
    }

    public static int getTextDrawable() {
        return textDrawable;
    }

    public static void setTextDrawable(int textDrawable) {
        EditorConfig.textDrawable = textDrawable;
    }

    public static int getOrientationLeftDrawable() {
        return orientationLeftDrawable;
    }

    /**
     * The four orientation drawables are read in loadFromBundle under keys starting with
     * ds_orientation_, separately from the orientation tool button's own drawable.
     */
    public static void setOrientationLeftDrawable(int orientationLeftDrawable) {
        EditorConfig.orientationLeftDrawable = orientationLeftDrawable;
    }

    public static int getOrientationRightDrawable() {
        return orientationRightDrawable;
    }

    public static void setOrientationRightDrawable(int orientationRightDrawable) {
        EditorConfig.orientationRightDrawable = orientationRightDrawable;
    }

    public static int getOrientationHorizontalDrawable() {
        return orientationHorizontalDrawable;
    }

    public static void setOrientationHorizontalDrawable(int orientationHorizontalDrawable) {
        EditorConfig.orientationHorizontalDrawable = orientationHorizontalDrawable;
    }

    public static int getOrientationVerticalDrawable() {
        return orientationVerticalDrawable;
    }

    public static void setOrientationVerticalDrawable(int orientationVerticalDrawable) {
        EditorConfig.orientationVerticalDrawable = orientationVerticalDrawable;
    }

    public static int getApplyDrawable() {
        return applyDrawable;
    }

    /**
     * Set from the ds_top_button_apply_drawable key, whose prefix differs from the ds_tool_ keys
     * of the tool panel.
     */
    public static void setApplyDrawable(int applyDrawable) {
        EditorConfig.applyDrawable = applyDrawable;
    }

    public static int getCancelDrawable() {
        return cancelDrawable;
    }

    public static void setCancelDrawable(int cancelDrawable) {
        EditorConfig.cancelDrawable = cancelDrawable;
    }
}
