package cn.zenrorel.dryad.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cn.zenrorel.dryad.R;

/** App helpers: sex labels and pictures, the photo picker intent, QR codes, avatar loading. Sex codes are "M"/"F". */
public class Helps {

    /** Default avatar for the given sex; the user type is not used. */
    @DrawableRes
    public static int getDefaultImage(int type, String sex) {
        return getSexRes(sex);
    }

    public static String getSexString(String sex) {
        // Any other code, null included, gives an empty label.
        return "M".equals(sex) ? "男" : "F".equals(sex) ? "女" : "";
    }

    /** Avatar placeholder by sex. */
    @DrawableRes
    public static int getSexRes(String sex) {
        // Anything but "F", null included, gets the male picture.
        return "F".equals(sex) ? R.drawable.ic_avatar_female : R.drawable.ic_avatar_male;
    }

    /** Small sex icon shown beside a name. */
    @DrawableRes
    public static int getSexIcon(String sex) {
        return "F".equals(sex) ? R.drawable.ic_sex_female : R.drawable.ic_sex_male;
    }

    /** Opens the photo picker; its result extra "SELECTED_PHOTOS" lists up to maxCount file paths. */
    public static Intent buildPickImageIntent(Context context, String title, int maxCount) {
        // Addressed by class name in this app's package, so the picker activity must be declared
        // in this app's manifest.
        return new Intent().setClassName(context, "me.iwf.photopicker.PhotoPickerActivity")
                .putExtra("MAX_COUNT", maxCount);
    }

    public static Bitmap createQRCode(String content, int size) throws WriterException {
        // Throws WriterException when the content cannot be encoded. The width and height are read
        // back from the matrix rather than assumed to be size.
        BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        int w = m.getWidth(), h = m.getHeight();
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) px[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    public static void glideLoadImage(Context context, String url, ImageView view) {
        // fitCenter scales the whole picture into the view. The male default avatar shows while
        // loading.
        Glide.with(context).load(url)
                .apply(new RequestOptions().fitCenter().placeholder(getDefaultImage(1, "M")))
                .into(view);
    }
}
