/*
 * Lets ButterKnife bind BindingFragment: bind creates a BindingFragment_ViewBinding, whose
 * constructor does the lookups and listeners, and returns it as the Unbinder.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BindingFragment_ViewBinder implements ViewBinder<BindingFragment> {
  @Override
  public Unbinder bind(Finder finder, BindingFragment target, Object source) {
    return new BindingFragment_ViewBinding<>(target, finder, source);
  }
}
