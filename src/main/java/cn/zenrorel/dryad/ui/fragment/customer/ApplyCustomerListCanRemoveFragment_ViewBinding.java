/*
 * Connects ApplyCustomerListCanRemoveFragment to its layout: the constructor looks up four
 * required views in the source and stores them in the fragment's fields, and unbind sets those
 * fields back to null.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.ErrorView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.ui.view.ItemRemoveRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ApplyCustomerListCanRemoveFragment_ViewBinding<T extends ApplyCustomerListCanRemoveFragment> implements Unbinder {
  protected T target;

  public ApplyCustomerListCanRemoveFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup names its field in quotes, so that a missing or mistyped view can be reported by
    // field name.
    target._progress = finder.findRequiredViewAsType(source, R.id.__progress, "field '_progress'", LinearLayout.class);
    target._errorView = finder.findRequiredViewAsType(source, R.id.__error_view, "field '_errorView'", ErrorView.class);
    target._swipeRefresh = finder.findRequiredViewAsType(source, R.id.__swipe_refresh, "field '_swipeRefresh'", PtrFrameLayout.class);
    target._itemRemoveRecyclerView = finder.findRequiredViewAsType(source, R.id._itemRemoveRecyclerView, "field '_itemRemoveRecyclerView'", ItemRemoveRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of the first unbind, so a second call reaches this line and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._progress = null;
    target._errorView = null;
    target._swipeRefresh = null;
    target._itemRemoveRecyclerView = null;

    this.target = null;
  }
}
