/*
 * Binds BindingFragment's two text fields and the get-code TextView from source. It wires the
 * get-code and bind buttons to onIdentifyClicked and onBindingClicked through debouncing click
 * listeners. The clicked views are kept in view2131624226 and view2131624227 so unbind can detach
 * those listeners before clearing the bound fields and the target. A second unbind throws.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class BindingFragment_ViewBinding<T extends BindingFragment> implements Unbinder {
  protected T target;

  private View view2131624226;

  private View view2131624227;

  public BindingFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target._phoneNumber = finder.findRequiredViewAsType(source, R.id.phone_number, "field '_phoneNumber'", EditText.class);
    target._identify = finder.findRequiredViewAsType(source, R.id.identify, "field '_identify'", EditText.class);
    // get_identify is looked up once and serves both as the _getIdentify field and as the click
    // target, so the field and the listener refer to the same view.
    view = finder.findRequiredView(source, R.id.get_identify, "field '_getIdentify' and method 'onIdentifyClicked'");
    target._getIdentify = finder.castView(view, R.id.get_identify, "field '_getIdentify'", TextView.class);
    view2131624226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIdentifyClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.binding, "method 'onBindingClicked'");
    view2131624227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindingClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._phoneNumber = null;
    target._identify = null;
    target._getIdentify = null;

    view2131624226.setOnClickListener(null);
    view2131624226 = null;
    view2131624227.setOnClickListener(null);
    view2131624227 = null;

    this.target = null;
  }
}
