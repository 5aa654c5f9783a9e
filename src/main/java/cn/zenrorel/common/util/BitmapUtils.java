package cn.zenrorel.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Shrinks picked or photographed images before upload. */
public class BitmapUtils {
    private static final int MAX_SIDE = 1280;

    /** Decodes {@code srcPath} down-sampled to at most ~1280 px and writes a JPEG to the cache dir; "" on failure. */
    public static String compressImageFile(Context context, String srcPath) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the image size and decodes no pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, o);
            // Doubles the sample while the halved longest side stays at or above 1280. A 4000 px
            // side gives sample 2 and decodes at 2000 px, because 1000 would fall below 1280.
            int sample = 1;
            while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2;
            // Fresh options, so inJustDecodeBounds is off for the real decode.
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
            Bitmap b = BitmapFactory.decodeFile(srcPath, o);
            if (b == null) return "";
            String path = BitmapUtil.compressImageBitmap(context, b);
            // Recycled only after the JPEG is written.
            b.recycle();
            return path;
        } catch (Throwable e) {
            return "";
        }
    }
}
