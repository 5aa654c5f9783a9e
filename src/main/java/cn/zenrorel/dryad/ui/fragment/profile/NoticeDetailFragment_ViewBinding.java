/*
 * Finds the required content and date TextViews in the source and stores them in the fragment.
 * unbind nulls both fields and the target.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

/**
 * <p/>描述：自动生成的ButterKnife辅助类
 */
public class NoticeDetailFragment_ViewBinding<T extends NoticeDetailFragment> implements Unbinder {
    protected T target;

    public NoticeDetailFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target._content = finder.findRequiredViewAsType(source, R.id.content, "field '_content'", TextView.class);
        target._date = finder.findRequiredViewAsType(source, R.id.date, "field '_date'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A repeat call throws, because the first unbind already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target._content = null;
        target._date = null;

        this.target = null;
    }
}
