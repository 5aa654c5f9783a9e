/*
 * Butter Knife binder for TaskViewHolder: bind only creates a TaskViewHolder_ViewBinding, which
 * performs the view lookups and is returned as the Unbinder.
 */
package cn.zenrorel.dryad.ui.fragment.task;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TaskViewHolder_ViewBinder implements ViewBinder<TaskViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TaskViewHolder target, Object source) {
    return new TaskViewHolder_ViewBinding<>(target, finder, source);
  }
}
