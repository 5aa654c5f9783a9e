/*
 * Creates the binding for an ImChatImageHolder's views, returned as the Unbinder that clears them.
 */
package cn.zenrorel.dryad.ui.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImChatImageHolder_ViewBinder implements ViewBinder<ImChatImageHolder> {
  @Override public Unbinder bind(Finder finder, ImChatImageHolder target, Object source) {
    return new ImChatImageHolder_ViewBinding<>(target, finder, source);
  }
}
