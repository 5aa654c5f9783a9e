/*
 * Gives ButterKnife the factory for notice list rows: bind returns a new
 * NoticeFragment$NoticeViewHolder_ViewBinding for the holder, finder and source view.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p/>描述：自动生成的辅助类
 */
public final class NoticeFragment$NoticeViewHolder_ViewBinder implements ViewBinder<NoticeFragment.NoticeViewHolder> {
    @Override
    public Unbinder bind(Finder finder, NoticeFragment.NoticeViewHolder target, Object source) {
        return new NoticeFragment$NoticeViewHolder_ViewBinding<>(target, finder, source);
    }
}
