/*
 * Binds a ConsultFragment by returning a new ConsultFragment_ViewBinding for the given target,
 * finder and source.
 */
package cn.zenrorel.dryad.ui.fragment.consult;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ConsultFragment_ViewBinder implements ViewBinder<ConsultFragment> {
  @Override public Unbinder bind(Finder finder, ConsultFragment target, Object source) {
    return new ConsultFragment_ViewBinding<>(target, finder, source);
  }
}
