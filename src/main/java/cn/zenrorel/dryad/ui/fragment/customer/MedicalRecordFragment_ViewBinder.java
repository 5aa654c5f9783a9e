/*
 * Lets Butter Knife bind a MedicalRecordFragment by creating its view binding; the returned
 * Unbinder later releases those views.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MedicalRecordFragment_ViewBinder implements ViewBinder<MedicalRecordFragment> {
  @Override public Unbinder bind(Finder finder, MedicalRecordFragment target, Object source) {
    return new MedicalRecordFragment_ViewBinding<>(target, finder, source);
  }
}
