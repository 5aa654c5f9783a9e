/*
 * Gives ButterKnife the factory for NoticeDetailFragment: bind returns a new
 * NoticeDetailFragment_ViewBinding that fills and later clears the fragment's two text fields.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p/>描述：自动生成的辅助类
 */
public final class NoticeDetailFragment_ViewBinder implements ViewBinder<NoticeDetailFragment> {
    @Override
    public Unbinder bind(Finder finder, NoticeDetailFragment target, Object source) {
        return new NoticeDetailFragment_ViewBinding<>(target, finder, source);
    }
}
