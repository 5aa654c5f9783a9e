/*
 * ButterKnife calls this factory to bind a video holder; the returned binding's unbind() later
 * releases the holder's views.
 */
package cn.zenrorel.dryad.ui.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImChatVideoHolder_ViewBinder implements ViewBinder<ImChatVideoHolder> {
  @Override
  public Unbinder bind(Finder finder, ImChatVideoHolder target, Object source) {
    return new ImChatVideoHolder_ViewBinding<>(target, finder, source);
  }
}
