/*
 * Builds a NoticeFragment_ViewBinding for the target, so its views and add-button click get bound
 * from the given source.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NoticeFragment_ViewBinder implements ViewBinder<NoticeFragment> {
  @Override public Unbinder bind(Finder finder, NoticeFragment target, Object source) {
    return new NoticeFragment_ViewBinding<>(target, finder, source);
  }
}
