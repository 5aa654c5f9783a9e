/*
 * Wires CustomerFragment's views and click handlers from the given source. Each required view is
 * looked up by id and cast to its field type, and the lookup fails if a view is absent. Four views
 * get debouncing click listeners that call the fragment's handler methods. The binding keeps its
 * own references to those views so unbind can detach the listeners.
 */
package cn.zenrorel.dryad.ui.fragment.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;

public class CustomerFragment_ViewBinding<T extends CustomerFragment> implements Unbinder {
  protected T target;

  private View applyCustomerView;

  private View groupView;

  private View headerView;

  private View searchNameView;

  public CustomerFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target._groupTitle = finder.findRequiredViewAsType(source, R.id.tv_group_title, "field '_groupTitle'", TextView.class);
    View view;
    // The view is fetched untyped first because the same view feeds both the field cast and the
    // click listener.
    view = finder.findRequiredView(source, R.id.apply_customer, "field '_applyCustomer' and method 'onApplyCustomerClicked'");
    target._applyCustomer = finder.castView(view, R.id.apply_customer, "field '_applyCustomer'", LinearLayout.class);
    applyCustomerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onApplyCustomerClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.group, "field '_group' and method 'onGroupClicked'");
    target._group = finder.castView(view, R.id.group, "field '_group'", LinearLayout.class);
    groupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGroupClicked();
      }
    });
    target._applyCount = finder.findRequiredViewAsType(source, R.id.apply_count, "field '_applyCount'", TextView.class);
    target._compoundedRecyclerView = finder.findRequiredViewAsType(source, R.id.list, "field '_compoundedRecyclerView'", CompoundedRecyclerView.class);
    target._groupName = finder.findRequiredViewAsType(source, R.id.group_name, "field '_groupName'", TextView.class);
    // header_view and search_name have no fields, and both route to onSearchClicked.
    view = finder.findRequiredView(source, R.id.header_view, "method 'onSearchClicked'");
    headerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.search_name, "method 'onSearchClicked'");
    searchNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._groupTitle = null;
    target._applyCustomer = null;
    target._group = null;
    target._applyCount = null;
    target._compoundedRecyclerView = null;
    target._groupName = null;

    // Listeners are detached before the references are dropped, so the views no longer call back
    // into the fragment.
    applyCustomerView.setOnClickListener(null);
    applyCustomerView = null;
    groupView.setOnClickListener(null);
    groupView = null;
    headerView.setOnClickListener(null);
    headerView = null;
    searchNameView.setOnClickListener(null);
    searchNameView = null;

    this.target = null;
  }
}
