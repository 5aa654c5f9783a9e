/*
 * Returns a new CustomerSearchFragment_ViewBinding for the fragment, which does the view lookups
 * and click wiring and is handed back as the Unbinder.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CustomerSearchFragment_ViewBinder implements ViewBinder<CustomerSearchFragment> {
  @Override
  public Unbinder bind(Finder finder, CustomerSearchFragment target, Object source) {
    return new CustomerSearchFragment_ViewBinding<>(target, finder, source);
  }
}
