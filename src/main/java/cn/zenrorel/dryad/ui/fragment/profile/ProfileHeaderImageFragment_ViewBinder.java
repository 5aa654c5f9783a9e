/*
 * Creates the ProfileHeaderImageFragment_ViewBinding that attaches the fragment's image and
 * progress views from the given source.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProfileHeaderImageFragment_ViewBinder implements ViewBinder<ProfileHeaderImageFragment> {
  @Override public Unbinder bind(Finder finder, ProfileHeaderImageFragment target, Object source) {
    return new ProfileHeaderImageFragment_ViewBinding<>(target, finder, source);
  }
}
