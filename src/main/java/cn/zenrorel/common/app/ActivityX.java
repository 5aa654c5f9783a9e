/*
 * Wraps each subclass layout in the activity_x layout: the subclass layout is inflated as children
 * of a new activity_x root, and that root becomes the content view.
 */
package cn.zenrorel.common.app;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import cn.zenrorel.common.R;

/**
 * 把子类的布局包裹在 activity_x 布局里面
 */
public class ActivityX extends AppCompatActivityX {

    @Override public void setContentView(@LayoutRes final int layoutResID) {
        super.setContentView(layoutResID);
        final ViewGroup content = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_x, null);
        getLayoutInflater().inflate(layoutResID, content);
        setContentView(content);
    }

}
