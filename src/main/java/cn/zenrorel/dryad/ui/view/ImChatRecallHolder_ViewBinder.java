/*
 * ButterKnife calls this factory to bind a recall holder; the returned binding's unbind() later
 * releases the holder's views.
 */
package cn.zenrorel.dryad.ui.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImChatRecallHolder_ViewBinder implements ViewBinder<ImChatRecallHolder> {
  @Override
  public Unbinder bind(Finder finder, ImChatRecallHolder target, Object source) {
    return new ImChatRecallHolder_ViewBinding<>(target, finder, source);
  }
}
