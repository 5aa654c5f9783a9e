/*
 * Gives ButterKnife a factory for help-video row bindings: bind wraps the row holder, finder and
 * source view in a new HelpvideoFragment$HelpVideoViewHolder_ViewBinding and returns it as the
 * Unbinder.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p/>描述：自动生成的辅助类
 */
public final class HelpvideoFragment$HelpVideoViewHolder_ViewBinder implements ViewBinder<HelpvideoFragment.HelpVideoViewHolder> {
    @Override
    public Unbinder bind(Finder finder, HelpvideoFragment.HelpVideoViewHolder target, Object source) {
        return new HelpvideoFragment$HelpVideoViewHolder_ViewBinding<>(target, finder, source);
    }
}
