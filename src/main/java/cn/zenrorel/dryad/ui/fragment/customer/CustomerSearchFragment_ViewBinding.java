/*
 * Looks up the fragment's list and search views by id and assigns them to its fields. It also
 * wires the clear-search and cancel views to clearSearch and onCancelClicked through debouncing
 * click listeners. unbind reverses this: it nulls the fields, removes both listeners and drops the
 * target, so a second call throws IllegalStateException.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;

public class CustomerSearchFragment_ViewBinding<T extends CustomerSearchFragment> implements Unbinder {
  protected T target;

  /**
   * Both click views are kept so that unbind can remove their listeners.
   */
  private View view2131624244;

  private View view2131624116;

  public CustomerSearchFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The required lookups fail when the layout lacks the id, so the fields are non-null after
    // construction.
    target._compoundedRecyclerView = finder.findRequiredViewAsType(source, R.id.detail_list, "field '_compoundedRecyclerView'", CompoundedRecyclerView.class);
    target._searchText = finder.findRequiredViewAsType(source, R.id.search_name, "field '_searchText'", TextView.class);
    view = finder.findRequiredView(source, R.id.clear_search, "method 'clearSearch'");
    view2131624244 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onCancelClicked'");
    view2131624116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._compoundedRecyclerView = null;
    target._searchText = null;

    view2131624244.setOnClickListener(null);
    view2131624244 = null;
    view2131624116.setOnClickListener(null);
    view2131624116 = null;

    this.target = null;
  }
}
