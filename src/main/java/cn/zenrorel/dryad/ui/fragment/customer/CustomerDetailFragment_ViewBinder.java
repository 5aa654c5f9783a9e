/*
 * Lets ButterKnife bind a CustomerDetailFragment by creating a CustomerDetailFragment_ViewBinding
 * for the source, which also serves as the Unbinder.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CustomerDetailFragment_ViewBinder implements ViewBinder<CustomerDetailFragment> {
  @Override
  public Unbinder bind(Finder finder, CustomerDetailFragment target, Object source) {
    return new CustomerDetailFragment_ViewBinding<>(target, finder, source);
  }

}
