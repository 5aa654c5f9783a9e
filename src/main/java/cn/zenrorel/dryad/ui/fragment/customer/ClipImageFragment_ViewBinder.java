/*
 * Lets ButterKnife bind a ClipImageFragment by creating a ClipImageFragment_ViewBinding for the
 * source, which also serves as the Unbinder.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClipImageFragment_ViewBinder implements ViewBinder<ClipImageFragment> {
  @Override
  public Unbinder bind(Finder finder, ClipImageFragment target, Object source) {
    return new ClipImageFragment_ViewBinding<>(target, finder, source);
  }

}
