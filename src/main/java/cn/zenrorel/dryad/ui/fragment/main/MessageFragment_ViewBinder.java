/*
 * Gives ButterKnife its ViewBinder for MessageFragment; bind returns a new
 * MessageFragment_ViewBinding, which performs the lookups and acts as the Unbinder.
 */
package cn.zenrorel.dryad.ui.fragment.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MessageFragment_ViewBinder implements ViewBinder<MessageFragment> {
  @Override
  public Unbinder bind(Finder finder, MessageFragment target, Object source) {
    return new MessageFragment_ViewBinding<>(target, finder, source);
  }
}
