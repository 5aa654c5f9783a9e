/*
 * Hands binding of HelpVideoWebFragment to a new HelpVideoWebFragment_ViewBinding, which is also
 * the Unbinder returned here.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HelpVideoWebFragment_ViewBinder implements ViewBinder<HelpVideoWebFragment> {
  @Override
  public Unbinder bind(Finder finder, HelpVideoWebFragment target, Object source) {
    return new HelpVideoWebFragment_ViewBinding<>(target, finder, source);
  }
}
