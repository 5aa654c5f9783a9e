/*
 * Gives ButterKnife the factory for NoticeAddFragment: bind returns a new
 * NoticeAddFragment_ViewBinding built from the fragment, finder and source view.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p/>描述：自动生成的辅助类
 */
public final class NoticeAddFragment_ViewBinder implements ViewBinder<NoticeAddFragment> {
    @Override
    public Unbinder bind(Finder finder, NoticeAddFragment target, Object source) {
        return new NoticeAddFragment_ViewBinding<>(target, finder, source);
    }
}
