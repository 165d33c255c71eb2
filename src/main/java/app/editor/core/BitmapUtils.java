/*
 * Prepares and stores edited images: it crops a bitmap to a centered square and scales it by
 * width, reads an image's pixel size without decoding its pixels, and writes a bitmap to shared
 * storage. saveBitmap picks the storage route by platform level: MediaStore on Q and newer, or a
 * direct file plus a media scan before that. Both save routes call hasTransparentCorner first, so
 * a transparent top-left pixel selects PNG, which keeps alpha, and anything else selects JPEG.
 * Both return null when the save fails.
 */
package app.editor.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {

    /**
     * Takes the centered square whose side is the shorter edge, then scales it to maxDimension on
     * each side. For example, 400x300 is cropped from x=50 to 300x300, and with maxDimension 150
     * it ends as 150x150. A square smaller than maxDimension is scaled up, not kept.
     */
    public static Bitmap cropToSquare(Bitmap b, int maxDimension) {
        int w = b.getWidth();
        int h = b.getHeight();

        Bitmap squareBitmap;

        if (w > h) {
            squareBitmap = Bitmap.createBitmap(b, (w - h) / 2, 0, h, h);
        } else {
            squareBitmap = Bitmap.createBitmap(b, 0, (h - w) / 2, w, w);
        }

        return scaleToWidth(squareBitmap, maxDimension);
    }

    public static Point getImageSize(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated and just outWidth and
        // outHeight are filled in; if opening or decoding fails, the returned point does not hold
        // a real size.
        options.inJustDecodeBounds = true;

        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null)
                inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new Point(options.outWidth, options.outHeight);
    }

    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        int w = bitmap.getWidth();

        // Keeps the aspect ratio with integer math, multiplying before dividing so the fraction is
        // not lost early: 1000x750 scaled to width 400 gives 750*400/1000 = 300.
        int height = bitmap.getHeight() * width / w;

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Saves the bitmap into a folder at the external storage root at quality 100
     * and lets the media scanner index it.
     */
    public static Uri saveToLegacyStorage(Context context, Bitmap b, String folderName) {
        boolean isTransparent = hasTransparentCorner(b);
        String fileExt = isTransparent ? ".png" : ".jpg";

        // A null or blank name falls back to the default folder; any other name is trimmed so
        // stray spaces do not become part of the directory.
        if (folderName == null || folderName.trim().length() == 0) {
            folderName = "DS_Photo_Editor";
        } else {
            folderName = folderName.trim();
        }

        // The millisecond timestamp gives each save its own name unless two saves run in the same
        // millisecond.
        String filename = "photo_editor_ds_" + System.currentTimeMillis() + fileExt;

        String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

        File folder = new File(storageRoot, folderName);
        // An existing folder is left as it is; if the folder can't be made, opening the stream
        // below throws FileNotFoundException and the method returns null.
        folder.mkdir();

        File file = new File(folder, filename);

        try (OutputStream outputStream = new FileOutputStream(file)) {

            b.compress(isTransparent ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    100, outputStream);
            outputStream.flush();
            outputStream.close();

            // Scanning with the matching MIME type adds the new file to the media index so
            // galleries list it; the scan runs asynchronously and no completion callback is given.
            if (isTransparent) {
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
            } else {
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            }

            return Uri.fromFile(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Saves the bitmap through MediaStore into Pictures/folderName at quality 100.
     */
    public static Uri saveToMediaStore(Context context, Bitmap b, String folderName) {
        boolean isTransparent = hasTransparentCorner(b);
        String fileExt = isTransparent ? ".png" : ".jpg";

        if (folderName == null || folderName.trim().length() == 0) {
            folderName = "DS_Photo_Editor";
        } else {
            folderName = folderName.trim();
        }

        // RELATIVE_PATH is honoured only from Q on, which is why saveBitmap sends older platforms
        // to the legacy method; the image lands under Pictures/<folder>.
        String relativeDir = Environment.DIRECTORY_PICTURES + File.separator + folderName;
        String filename = "photo_editor_ds_" + System.currentTimeMillis() + fileExt;

        ContentValues image = new ContentValues();

        image.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        image.put(MediaStore.Images.Media.MIME_TYPE, isTransparent ? "image/png" : "image/jpeg");
        image.put(MediaStore.Images.Media.RELATIVE_PATH, relativeDir);

        ContentResolver resolver = context.getContentResolver();
        OutputStream stream = null;
        Uri imageUri = null;

        try {
            // From here on the gallery entry exists before any bytes are written; if no stream can
            // be opened, the entry is deleted at once so no empty image stays listed.
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

            if (imageUri == null) {
                return null;
            }

            stream = resolver.openOutputStream(imageUri);

            if (stream == null) {
                resolver.delete(imageUri, null, null);
                return null;
            }

            b.compress(isTransparent ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    100, stream);

            stream.flush();
            stream.close();

            return imageUri;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Opening or writing failed after the insert: the stream is closed and the entry, which
        // holds no whole image, is removed.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        resolver.delete(imageUri, null, null);

        return null;
    }

    public static Uri saveBitmap(Context context, Bitmap b, String folderName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveToMediaStore(context, b, folderName);
        } else {
            return saveToLegacyStorage(context, b, folderName);
        }
    }

    /**
     * Tests whether the top-left pixel of the image is fully transparent.
     */
    public static boolean hasTransparentCorner(Bitmap b) {
        // This single pixel alone decides the format, and getPixel needs a bitmap of at least 1x1.
        // Alpha 0 means fully transparent.
        int pixel = b.getPixel(0, 0);
        return Color.alpha(pixel) == 0;
    }
}
