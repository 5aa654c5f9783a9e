/*
 * Binds a ConsultEmployeeStatisticsFragment by building its
 * ConsultEmployeeStatisticsFragment_ViewBinding from the finder and source; the returned Unbinder
 * later clears those bindings.
 */
package cn.zenrorel.dryad.ui.fragment.consult;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ConsultEmployeeStatisticsFragment_ViewBinder implements ViewBinder<ConsultEmployeeStatisticsFragment> {
  @Override public Unbinder bind(Finder finder, ConsultEmployeeStatisticsFragment target,
      Object source) {
    return new ConsultEmployeeStatisticsFragment_ViewBinding<>(target, finder, source);
  }
}
