/*
 * Returns a GroupFragment_ViewBinding for the fragment, which binds its views and, as the
 * Unbinder, later clears them.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GroupFragment_ViewBinder implements ViewBinder<GroupFragment> {
  @Override
  public Unbinder bind(Finder finder, GroupFragment target, Object source) {
    return new GroupFragment_ViewBinding<>(target, finder, source);
  }
}
