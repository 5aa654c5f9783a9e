package cn.zenrorel.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/** Writes bitmaps to JPEG files. */
public class BitmapUtil {
    /** Saves the bitmap as a JPEG (quality 80) in the cache dir and returns its path; "" on failure. */
    public static String compressImageBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) return "";
        // System.nanoTime() gives each call its own file name in the cache dir, so one save does
        // not overwrite another.
        File f = new File(context.getCacheDir(), "img_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The path is returned only if compress() reports success. The stream is closed before
            // the caller reads the file.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out) ? f.getAbsolutePath() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
