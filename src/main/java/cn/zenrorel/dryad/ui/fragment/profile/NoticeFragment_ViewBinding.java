/*
 * Wires a NoticeFragment's list and add button to views looked up in source, and routes add-button
 * clicks to onAddClicked. The constructor does all the binding; unbind undoes each step and may
 * run only once per instance.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;

public class NoticeFragment_ViewBinding<T extends NoticeFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View addView;

  public NoticeFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target._compoundedRecyclerView = finder.findRequiredViewAsType(source, R.id.list, "field '_compoundedRecyclerView'", CompoundedRecyclerView.class);
    View view;
    view = finder.findRequiredView(source, R.id.add, "field '_add' and method 'onAddClicked'");
    target._add = finder.castView(view, R.id.add, "field '_add'", TextView.class);
    addView = view;
    // The debouncing listener filters out rapid repeat clicks, so one quick double tap reaches
    // onAddClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._compoundedRecyclerView = null;
    target._add = null;

    addView.setOnClickListener(null);
    addView = null;

    this.target = null;
  }
}
