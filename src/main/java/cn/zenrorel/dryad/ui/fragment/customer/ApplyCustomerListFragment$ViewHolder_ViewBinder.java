/*
 * Lets ButterKnife bind an ApplyCustomerListFragment.ViewHolder by creating its ViewBinding; the
 * Unbinder it returns clears the holder's fields.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ApplyCustomerListFragment$ViewHolder_ViewBinder implements ViewBinder<ApplyCustomerListFragment.ViewHolder> {
  @Override public Unbinder bind(Finder finder, ApplyCustomerListFragment.ViewHolder target, Object source) {
    return new ApplyCustomerListFragment$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
