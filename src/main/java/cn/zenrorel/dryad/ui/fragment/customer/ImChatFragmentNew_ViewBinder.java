/*
 * Gives ButterKnife an ImChatFragmentNew_ViewBinding that fills the fragment's view fields from
 * the source and later clears them.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImChatFragmentNew_ViewBinder implements ViewBinder<ImChatFragmentNew> {
    @Override
    public Unbinder bind(Finder finder, final ImChatFragmentNew target, Object source) {
        return new ImChatFragmentNew_ViewBinding<>(target, finder, source);
    }
}
