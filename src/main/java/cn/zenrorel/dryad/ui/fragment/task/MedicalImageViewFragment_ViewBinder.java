/*
 * Links the view binding library to MedicalImageViewFragment: bind creates a
 * MedicalImageViewFragment_ViewBinding for the target and source and returns it as the Unbinder.
 */
package cn.zenrorel.dryad.ui.fragment.task;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MedicalImageViewFragment_ViewBinder implements ViewBinder<MedicalImageViewFragment> {
  @Override
  public Unbinder bind(Finder finder, MedicalImageViewFragment target, Object source) {
    return new MedicalImageViewFragment_ViewBinding<>(target, finder, source);
  }
}
