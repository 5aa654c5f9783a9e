package cn.zenrorel.common.util;

import android.content.Context;

/** Dimension conversion. */
public class DimenUtils {
    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5f rounds positive values to the nearest pixel: 1.5 dp at density 3 gives 4.5 +
        // 0.5, which is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
