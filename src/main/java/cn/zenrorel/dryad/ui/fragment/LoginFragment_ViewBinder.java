/*
 * Gives ButterKnife, for a LoginFragment, a LoginFragment_ViewBinding that looks up the fragment's
 * views in the given source through the finder.
 */
package cn.zenrorel.dryad.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Hands ButterKnife the binding object for LoginFragment.
 */
public final class LoginFragment_ViewBinder implements ViewBinder<LoginFragment> {
  @Override
  public Unbinder bind(Finder finder, LoginFragment target, Object source) {
    return new LoginFragment_ViewBinding<>(target, finder, source);
  }
}
