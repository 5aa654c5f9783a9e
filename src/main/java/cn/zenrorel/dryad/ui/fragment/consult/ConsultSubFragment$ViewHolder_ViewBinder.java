/*
 * Hands ButterKnife the binding for ConsultSubFragment.ViewHolder: bind builds a
 * ConsultSubFragment$ViewHolder_ViewBinding that fills the holder's six view fields from the given
 * source.
 */
package cn.zenrorel.dryad.ui.fragment.consult;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ConsultSubFragment$ViewHolder_ViewBinder implements ViewBinder<ConsultSubFragment.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ConsultSubFragment.ViewHolder target, Object source) {
    return new ConsultSubFragment$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
