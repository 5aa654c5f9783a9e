/*
 * Binds SettingFragment's two row fields and its three click handlers. Each of the bindings, about
 * and logout views is found once. The first two are cast into target fields, and every one gets a
 * debouncing listener that calls the matching handler. The three views are kept in fields so that
 * unbind can remove their listeners after clearing the target's fields. A second unbind throws
 * IllegalStateException.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.ClickableTextView;
import cn.zenrorel.dryad.R;

public class SettingFragment_ViewBinding<T extends SettingFragment> implements Unbinder {
  protected T target;

  private View view2131624313;

  private View view2131624314;

  private View view2131624315;

  public SettingFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener. The description names both uses, so an
    // error for a missing view points at each of them.
    view = finder.findRequiredView(source, R.id.bindings, "field '_bindings' and method 'onBindingClicked'");
    target._bindings = finder.castView(view, R.id.bindings, "field '_bindings'", ClickableTextView.class);
    view2131624313 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindingClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.about, "field '_about' and method 'onAboutClicked'");
    target._about = finder.castView(view, R.id.about, "field '_about'", ClickableTextView.class);
    view2131624314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClicked();
      }
    });
    // The logout view has no field on the target, so only this binding holds it.
    view = finder.findRequiredView(source, R.id.logout, "method 'onLogoutClicked'");
    view2131624315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._bindings = null;
    target._about = null;

    view2131624313.setOnClickListener(null);
    view2131624313 = null;
    view2131624314.setOnClickListener(null);
    view2131624314 = null;
    view2131624315.setOnClickListener(null);
    view2131624315 = null;

    this.target = null;
  }
}
