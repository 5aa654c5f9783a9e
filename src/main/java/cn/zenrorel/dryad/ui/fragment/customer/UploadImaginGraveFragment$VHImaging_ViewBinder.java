/*
 * Creates the view binding for a VHImaging holder, handing the binding the target, the finder and
 * the source view.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UploadImaginGraveFragment$VHImaging_ViewBinder implements ViewBinder<UploadImaginGraveFragment.VHImaging> {
  @Override
  public Unbinder bind(Finder finder, UploadImaginGraveFragment.VHImaging target, Object source) {
    return new UploadImaginGraveFragment$VHImaging_ViewBinding<>(target, finder, source);
  }
}
