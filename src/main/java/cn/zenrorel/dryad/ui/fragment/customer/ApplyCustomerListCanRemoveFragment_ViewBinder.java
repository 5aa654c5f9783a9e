/*
 * Lets ButterKnife bind ApplyCustomerListCanRemoveFragment by creating its ViewBinding for the
 * given finder and source; the Unbinder it returns undoes the binding.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ApplyCustomerListCanRemoveFragment_ViewBinder implements ViewBinder<ApplyCustomerListCanRemoveFragment> {
  @Override public Unbinder bind(Finder finder, ApplyCustomerListCanRemoveFragment target, Object source) {
    return new ApplyCustomerListCanRemoveFragment_ViewBinding<>(target, finder, source);
  }
}
