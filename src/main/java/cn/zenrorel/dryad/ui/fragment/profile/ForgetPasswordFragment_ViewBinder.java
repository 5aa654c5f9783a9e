/*
 * Lets ButterKnife bind ForgetPasswordFragment: bind builds a ForgetPasswordFragment_ViewBinding,
 * which does the lookups in its constructor, and hands it back as the Unbinder.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ForgetPasswordFragment_ViewBinder implements ViewBinder<ForgetPasswordFragment> {
  @Override
  public Unbinder bind(Finder finder, ForgetPasswordFragment target, Object source) {
    return new ForgetPasswordFragment_ViewBinding<>(target, finder, source);
  }
}
