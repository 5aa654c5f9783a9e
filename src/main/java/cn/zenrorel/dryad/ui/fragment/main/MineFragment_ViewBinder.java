/*
 * Gives ButterKnife its ViewBinder for MineFragment; bind returns a new MineFragment_ViewBinding,
 * which performs the lookups and acts as the Unbinder.
 */
package cn.zenrorel.dryad.ui.fragment.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MineFragment_ViewBinder implements ViewBinder<MineFragment> {
  @Override
  public Unbinder bind(Finder finder, MineFragment target, Object source) {
    return new MineFragment_ViewBinding<>(target, finder, source);
  }
}
