/*
 * Wires a TaskSearchFragment to its views through Butter Knife. The constructor looks up the list
 * and search-text views and attaches debounced click listeners that call clearSearch and
 * onCancelClicked; unbind reverses all of it. The two clicked views are kept in fields only so
 * that unbind can detach their listeners. unbind may run once: it sets target to null at the end,
 * so a second call throws.
 */
package cn.zenrorel.dryad.ui.fragment.task;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;

public class TaskSearchFragment_ViewBinding<T extends TaskSearchFragment> implements Unbinder {
  protected T target;

  private View view2131689896;

  private View view2131689897;

  public TaskSearchFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type, and the
    // quoted text names the member in that error.
    target._compoundedRecyclerView = finder.findRequiredViewAsType(source, R.id.detail_list, "field '_compoundedRecyclerView'", CompoundedRecyclerView.class);
    target._searchText = finder.findRequiredViewAsType(source, R.id.search_name, "field '_searchText'", TextView.class);
    view = finder.findRequiredView(source, R.id.clear_search, "method 'clearSearch'");
    view2131689896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onCancelClicked'");
    view2131689897 = view;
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

    // Listeners are removed before the references are dropped, so a late click cannot reach a
    // fragment whose fields are already null.
    view2131689896.setOnClickListener(null);
    view2131689896 = null;
    view2131689897.setOnClickListener(null);
    view2131689897 = null;

    this.target = null;
  }
}
