/*
 * Butter Knife entry point for UploadImagingFragment: bind creates the binding object that looks
 * up the fragment's views, which its unbind later clears.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UploadImagingFragment_ViewBinder implements ViewBinder<UploadImagingFragment> {
  @Override public Unbinder bind(Finder finder, UploadImagingFragment target, Object source) {
    return new UploadImagingFragment_ViewBinding<>(target, finder, source);
  }
}
