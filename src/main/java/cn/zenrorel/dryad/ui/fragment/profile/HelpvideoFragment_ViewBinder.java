/*
 * Gives ButterKnife the factory for HelpvideoFragment: bind returns a new
 * HelpvideoFragment_ViewBinding that fills the fragment's list field and later clears it.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p/>描述：自动生成的辅助类
 */
public final class HelpvideoFragment_ViewBinder implements ViewBinder<HelpvideoFragment> {
    @Override
    public Unbinder bind(Finder finder, HelpvideoFragment target, Object source) {
        return new HelpvideoFragment_ViewBinding<>(target, finder, source);
    }
}
