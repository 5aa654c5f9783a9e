/*
 * Lets Butter Knife bind an UploadImaginGraveFragment by building its view binding; the returned
 * Unbinder later clears those fields again.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UploadImaginGraveFragment_ViewBinder implements ViewBinder<UploadImaginGraveFragment> {
  @Override public Unbinder bind(Finder finder, UploadImaginGraveFragment target, Object source) {
    return new UploadImaginGraveFragment_ViewBinding<>(target, finder, source);
  }
}
