/*
 * Sets and clears TaskFragment's bound view. The constructor finds recycler_view in source as a
 * CompoundedRecyclerView and stores it in the target. unbind sets that field to null and drops the
 * target.
 */
package cn.zenrorel.dryad.ui.fragment.task;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;

public class TaskFragment_ViewBinding<T extends TaskFragment> implements Unbinder {
  protected T target;

  public TaskFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target._compoundedRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field '_compoundedRecyclerView'", CompoundedRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind the target is null, so a second call throws instead of clearing the
    // field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._compoundedRecyclerView = null;

    this.target = null;
  }
}
