/*
 * Butter Knife entry point for HomeFragment: bind returns a new HomeFragment_ViewBinding for the
 * given target and source.
 */
package cn.zenrorel.dryad.ui.fragment.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomeFragment_ViewBinder implements ViewBinder<HomeFragment> {
  @Override public Unbinder bind(Finder finder, HomeFragment target, Object source) {
    return new HomeFragment_ViewBinding<>(target, finder, source);
  }
}
