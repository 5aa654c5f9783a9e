/*
 * Assigns the fragment's grid and pull-to-refresh frame from their ids on construction. unbind
 * sets both fields and the target back to null, so a second unbind throws IllegalStateException
 * because the target is already gone.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class GroupFragment_ViewBinding<T extends GroupFragment> implements Unbinder {
  protected T target;

  public GroupFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target._gridView = finder.findRequiredViewAsType(source, R.id.group_list, "field '_gridView'", GridView.class);
    target._ptr = finder.findRequiredViewAsType(source, R.id.ptr, "field '_ptr'", PtrClassicFrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._gridView = null;
    target._ptr = null;

    this.target = null;
  }
}
