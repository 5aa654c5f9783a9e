/*
 * Sets ConsultSubFragment's mCompoundedRecyclerView from the R.id.list view, throwing if that view
 * is absent or not a CompoundedRecyclerView, and clears it on unbind. unbind nulls target
 * afterwards, so a second call throws IllegalStateException.
 */
package cn.zenrorel.dryad.ui.fragment.consult;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;

public class ConsultSubFragment_ViewBinding<T extends cn.zenrorel.dryad.ui.fragment.consult.ConsultSubFragment> implements Unbinder {
  protected T target;

  public ConsultSubFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mCompoundedRecyclerView = finder.findRequiredViewAsType(source, R.id.list, "field 'mCompoundedRecyclerView'", CompoundedRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCompoundedRecyclerView = null;

    this.target = null;
  }
}
