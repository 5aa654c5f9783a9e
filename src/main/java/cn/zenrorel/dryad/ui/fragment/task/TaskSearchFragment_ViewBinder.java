/*
 * Links the view binding library to TaskSearchFragment: bind returns a
 * TaskSearchFragment_ViewBinding for the target and source as its Unbinder.
 */
package cn.zenrorel.dryad.ui.fragment.task;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TaskSearchFragment_ViewBinder implements ViewBinder<TaskSearchFragment> {
  @Override
  public Unbinder bind(Finder finder, TaskSearchFragment target, Object source) {
    return new TaskSearchFragment_ViewBinding<>(target, finder, source);
  }
}
