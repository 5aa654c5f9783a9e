/*
 * Creates an ImChatFragment_ViewBinding for the target and source, and returns it as the Unbinder
 * ButterKnife keeps.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImChatFragment_ViewBinder implements ViewBinder<ImChatFragment> {
    @Override
    public Unbinder bind(Finder finder, final ImChatFragment target, Object source) {
        return new ImChatFragment_ViewBinding<>(target, finder, source);
    }
}
