package cn.zenrorel.common.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.StateSet;

/** Small view helpers: dp conversion, drawable state flags and runtime permission checks. */
public class Tools {

    public static int dip2px(Context context, float dp) {
        return DimenUtils.dip2px(context, dp);
    }

    /** Adds a state attribute (e.g. state_checked) to the drawable's state set, once. */
    public static void addDrawableState(Drawable d, int state) {
        int[] old = d.getState();
        for (int s : old) if (s == state) return;
        int[] states = new int[old.length + 1];
        System.arraycopy(old, 0, states, 0, old.length);
        states[old.length] = state;
        d.setState(states);
    }

    /** Removes a state attribute; an emptied set becomes {@link StateSet#NOTHING}. */
    public static void removeDrawableState(Drawable d, int state) {
        int[] old = d.getState();
        int n = 0;
        int[] states = new int[old.length];
        for (int s : old) if (s != state) states[n++] = s;
        d.setState(n == 0 ? StateSet.NOTHING : java.util.Arrays.copyOf(states, n));
    }

    private static boolean granted(Context c, String p) {
        return ContextCompat.checkSelfPermission(c, p) == PackageManager.PERMISSION_GRANTED;
    }

    /** Camera and storage both granted. */
    public static boolean checkPermission(Context c) {
        return checkCameraPermission(c) && checkStoragePermission(c);
    }

    public static boolean checkCameraPermission(Context c) {
        return granted(c, Manifest.permission.CAMERA);
    }

    public static boolean checkStoragePermission(Context c) {
        return granted(c, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && granted(c, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Tells the user a permission is missing and offers the system settings page of the app. */
    public static void showPermissionSettingDialog(Fragment fragment) {
        Context c = fragment.getContext();
        if (c == null) return;
        new AlertDialog.Builder(c)
                .setMessage("缺少相机或存储权限，请在设置中开启")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (d, w) -> c.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", c.getPackageName(), null))))
                .show();
    }
}
