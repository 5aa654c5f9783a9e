/*
 * Lets ButterKnife bind AboutFragment: bind builds an AboutFragment_ViewBinding, which does the
 * lookup, and returns it as the Unbinder.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutFragment_ViewBinder implements ViewBinder<AboutFragment> {
  @Override
  public Unbinder bind(Finder finder, AboutFragment target, Object source) {
    return new AboutFragment_ViewBinding<>(target, finder, source);
  }
}
