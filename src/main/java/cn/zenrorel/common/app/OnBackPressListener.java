package cn.zenrorel.common.app;

import android.app.Activity;

/**
 *
 * 用于activity对返回键的监听
 */
public interface OnBackPressListener {

    /**
     * 能否返回
     * @param manageActivity 弹出的activity
     * @return true 能返回
     */
    boolean onBackPressed(Activity manageActivity);

}
