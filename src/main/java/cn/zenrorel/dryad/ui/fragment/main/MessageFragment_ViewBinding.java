/*
 * Binds MessageFragment's list and group title views and routes taps on the group row to
 * onGroupClicked. unbind clears the fields, detaches the listener and drops the target, so none of
 * these references outlive it.
 */
package cn.zenrorel.dryad.ui.fragment.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;

public class MessageFragment_ViewBinding<T extends MessageFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the group row so unbind can detach its click listener.
   */
  private View view2131624248;

  public MessageFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target._compoundedRecyclerView = finder.findRequiredViewAsType(source, R.id.list, "field '_compoundedRecyclerView'", CompoundedRecyclerView.class);
    target._groupName = finder.findRequiredViewAsType(source, R.id.group_name, "field '_groupName'", TextView.class);
    view2131624248 = finder.findRequiredView(source, R.id.group, "method 'onGroupClicked'");
    // The debouncing listener ignores further clicks until its re-enable runs, so a quick double
    // tap calls onGroupClicked only once.
    view2131624248.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._compoundedRecyclerView = null;
    target._groupName = null;

    // Removing the listener drops the row's reference to this binding and, through it, to the
    // fragment.
    view2131624248.setOnClickListener(null);
    view2131624248 = null;

    this.target = null;
  }
}
