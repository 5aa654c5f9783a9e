/*
 * Binds a notice row: it finds the required content and date text views, stores them in the
 * holder, and sends clicks on the content view to the holder's onContentClicked. unbind clears the
 * fields and removes that click listener.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

/**
 * <p/>描述：自动生成的ButterKnife辅助类
 */
public class NoticeFragment$NoticeViewHolder_ViewBinding<T extends NoticeFragment.NoticeViewHolder> implements Unbinder {
    protected T target;

    /**
     * Keeps the content view so unbind can remove its click listener after the holder fields are
     * cleared.
     */
    private View view2131624115;

    public NoticeFragment$NoticeViewHolder_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        view = finder.findRequiredView(source, R.id.content, "field '_content' and method 'onContentClicked'");
        target._content = finder.castView(view, R.id.content, "field '_content'", TextView.class);
        view2131624115 = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive before it re-enables
        // itself on the main thread, so a quick double tap opens a single detail screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContentClicked();
            }
        });
        target._date = finder.findRequiredViewAsType(source, R.id.date, "field '_date'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target._content = null;
        target._date = null;

        // Removing the listener drops the reference to target that the anonymous listener holds.
        view2131624115.setOnClickListener(null);
        view2131624115 = null;

        this.target = null;
    }
}
