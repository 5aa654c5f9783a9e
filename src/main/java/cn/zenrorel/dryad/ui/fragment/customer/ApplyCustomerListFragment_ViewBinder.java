/*
 * Lets ButterKnife bind ApplyCustomerListFragment by creating its ViewBinding for the given finder
 * and source.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ApplyCustomerListFragment_ViewBinder implements ViewBinder<ApplyCustomerListFragment> {
  @Override public Unbinder bind(Finder finder, ApplyCustomerListFragment target, Object source) {
    return new ApplyCustomerListFragment_ViewBinding<>(target, finder, source);
  }
}
