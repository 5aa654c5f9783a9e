/*
 * Assigns the five row views of a TaskViewHolder from the given source by id; each one must exist
 * and have the declared type. unbind clears them again. unbind may run only once, because it nulls
 * target at the end and a later call then throws IllegalStateException.
 */
package cn.zenrorel.dryad.ui.fragment.task;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class TaskViewHolder_ViewBinding<T extends TaskViewHolder> implements Unbinder {
  protected T target;

  public TaskViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A missing id or a view of the wrong type makes this lookup fail. The quoted text names the
    // field in that error.
    target._header = finder.findRequiredViewAsType(source, R.id.header, "field '_header'", ImageView.class);
    target._name = finder.findRequiredViewAsType(source, R.id.name, "field '_name'", TextView.class);
    target._level = finder.findRequiredViewAsType(source, R.id.level, "field '_level'", TextView.class);
    target._date = finder.findRequiredViewAsType(source, R.id.date, "field '_date'", TextView.class);
    target._tvSub = finder.findRequiredViewAsType(source, R.id.tv_sub, "field '_tvSub'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._header = null;
    target._name = null;
    target._level = null;
    target._date = null;
    target._tvSub = null;

    this.target = null;
  }
}
