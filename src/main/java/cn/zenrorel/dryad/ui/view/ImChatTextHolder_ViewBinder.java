/*
 * ButterKnife calls this factory to bind a text holder; the returned binding's unbind() later
 * releases the holder's views.
 */
package cn.zenrorel.dryad.ui.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImChatTextHolder_ViewBinder implements ViewBinder<ImChatTextHolder> {
  @Override
  public Unbinder bind(Finder finder, ImChatTextHolder target, Object source) {
    return new ImChatTextHolder_ViewBinding<>(target, finder, source);
  }
}
