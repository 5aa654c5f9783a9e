/*
 * Creates the ProfileInfoFragment_ViewBinding that binds the fragment's views from the given
 * source.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProfileInfoFragment_ViewBinder implements ViewBinder<ProfileInfoFragment> {
  @Override public Unbinder bind(Finder finder, ProfileInfoFragment target, Object source) {
    return new ProfileInfoFragment_ViewBinding<>(target, finder, source);
  }
}
