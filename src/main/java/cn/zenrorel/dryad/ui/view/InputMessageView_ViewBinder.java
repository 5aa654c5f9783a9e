/*
 * Factory that ButterKnife calls to create an InputMessageView_ViewBinding for a target view,
 * returning it as its Unbinder.
 */
package cn.zenrorel.dryad.ui.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InputMessageView_ViewBinder implements ViewBinder<InputMessageView> {
  @Override public Unbinder bind(Finder finder, InputMessageView target, Object source) {
    return new InputMessageView_ViewBinding<>(target, finder, source);
  }
}
