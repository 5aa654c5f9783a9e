/*
 * Creates the view binding that fills an ImChatBaseHolder's fields from its item view, returned as
 * the Unbinder that clears them.
 */
package cn.zenrorel.dryad.ui.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImChatBaseHolder_ViewBinder implements ViewBinder<ImChatBaseHolder> {
  @Override public Unbinder bind(Finder finder, ImChatBaseHolder target, Object source) {
    return new ImChatBaseHolder_ViewBinding<>(target, finder, source);
  }
}
