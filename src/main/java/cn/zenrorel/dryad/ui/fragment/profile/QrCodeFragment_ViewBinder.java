/*
 * Factory that creates a QrCodeFragment_ViewBinding for a given fragment and source. The returned
 * Unbinder later clears the fragment's views.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QrCodeFragment_ViewBinder implements ViewBinder<QrCodeFragment> {
  @Override
  public Unbinder bind(Finder finder, QrCodeFragment target, Object source) {
    return new QrCodeFragment_ViewBinding<>(target, finder, source);
  }
}
