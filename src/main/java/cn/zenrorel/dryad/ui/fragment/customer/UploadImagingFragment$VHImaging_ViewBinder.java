/*
 * Lets Butter Knife bind a VHImaging holder to one grid cell by creating its binding; the returned
 * Unbinder clears that binding.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UploadImagingFragment$VHImaging_ViewBinder implements ViewBinder<UploadImagingFragment.VHImaging> {
  @Override public Unbinder bind(Finder finder, UploadImagingFragment.VHImaging target, Object source) {
    return new UploadImagingFragment$VHImaging_ViewBinding<>(target, finder, source);
  }
}
