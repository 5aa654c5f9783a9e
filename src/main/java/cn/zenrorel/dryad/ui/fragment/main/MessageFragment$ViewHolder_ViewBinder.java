/*
 * Supplies ButterKnife's ViewBinder hook for MessageFragment.ViewHolder: bind passes target,
 * finder and source to a new binding object, which performs the view lookups and serves as the
 * Unbinder.
 */
package cn.zenrorel.dryad.ui.fragment.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MessageFragment$ViewHolder_ViewBinder implements ViewBinder<MessageFragment.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MessageFragment.ViewHolder target, Object source) {
    return new MessageFragment$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
