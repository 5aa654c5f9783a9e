/*
 * Finds the indicator and pager by id in source and stores them in the fragment's fields. Each
 * lookup also passes a field description that findRequiredViewAsType uses when it reports a
 * problem. unbind sets those fields and the stored target to null.
 */
package cn.zenrorel.dryad.ui.fragment.consult;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.ui.view.customer.TabPageIndicator;

public class ConsultFragment_ViewBinding<T extends ConsultFragment> implements Unbinder {
  protected T target;

  public ConsultFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTabPageIndicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'mTabPageIndicator'", TabPageIndicator.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Because target is set to null at the end, a second unbind fails here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabPageIndicator = null;
    target.mViewPager = null;

    this.target = null;
  }
}
