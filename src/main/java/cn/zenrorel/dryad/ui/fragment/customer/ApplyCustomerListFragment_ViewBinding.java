/*
 * Binds the single CompoundedRecyclerView field of ApplyCustomerListFragment from the source, and
 * sets it back to null on unbind.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;

public class ApplyCustomerListFragment_ViewBinding<T extends ApplyCustomerListFragment> implements Unbinder {
  protected T target;

  public ApplyCustomerListFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target._compoundedRecyclerView = finder.findRequiredViewAsType(source, R.id.list, "field '_compoundedRecyclerView'", CompoundedRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind clears target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._compoundedRecyclerView = null;

    this.target = null;
  }
}
