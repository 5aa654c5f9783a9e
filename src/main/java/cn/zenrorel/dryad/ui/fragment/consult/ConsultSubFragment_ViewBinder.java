/*
 * Hands ButterKnife the binding for ConsultSubFragment: bind builds a
 * ConsultSubFragment_ViewBinding that sets mCompoundedRecyclerView from the view passed in as
 * source.
 */
package cn.zenrorel.dryad.ui.fragment.consult;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ConsultSubFragment_ViewBinder implements ViewBinder<cn.zenrorel.dryad.ui.fragment.consult.ConsultSubFragment> {
  @Override
  public Unbinder bind(Finder finder, cn.zenrorel.dryad.ui.fragment.consult.ConsultSubFragment target, Object source) {
    return new cn.zenrorel.dryad.ui.fragment.consult.ConsultSubFragment_ViewBinding<>(target, finder, source);
  }
}
