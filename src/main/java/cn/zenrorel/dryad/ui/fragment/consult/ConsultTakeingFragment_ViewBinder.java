/*
 * Hands ButterKnife the binding for ConsultTakeingFragment: bind builds a
 * ConsultTakeingFragment_ViewBinding that sets the frame and answer views and wires the answer
 * click.
 */
package cn.zenrorel.dryad.ui.fragment.consult;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ConsultTakeingFragment_ViewBinder implements ViewBinder<cn.zenrorel.dryad.ui.fragment.consult.ConsultTakeingFragment> {
  @Override
  public Unbinder bind(Finder finder, cn.zenrorel.dryad.ui.fragment.consult.ConsultTakeingFragment target, Object source) {
    return new cn.zenrorel.dryad.ui.fragment.consult.ConsultTakeingFragment_ViewBinding<>(target, finder, source);
  }
}
