/*
 * Butter Knife entry point for CustomerFragment: bind returns a new binding that wires the
 * fragment's views and click handlers.
 */
package cn.zenrorel.dryad.ui.fragment.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CustomerFragment_ViewBinder implements ViewBinder<CustomerFragment> {
  @Override public Unbinder bind(Finder finder, CustomerFragment target, Object source) {
    return new CustomerFragment_ViewBinding<>(target, finder, source);
  }
}
