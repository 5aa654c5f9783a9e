/*
 * ButterKnife calls this factory to bind an unsupported-type holder; the returned binding's
 * unbind() later releases the holder's views.
 */
package cn.zenrorel.dryad.ui.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImChatUnSupportHolder_ViewBinder implements ViewBinder<ImChatUnSupportHolder> {
  @Override
  public Unbinder bind(Finder finder, ImChatUnSupportHolder target, Object source) {
    return new ImChatUnSupportHolder_ViewBinding<>(target, finder, source);
  }
}
