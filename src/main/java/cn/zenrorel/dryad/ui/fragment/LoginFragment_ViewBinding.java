/*
 * Fills LoginFragment's _phone and _password fields from the source view and makes the login,
 * forgotten-password and agreement views call the fragment's matching methods. It keeps the three
 * clicked views so that unbind can remove their listeners and clear every reference it set.
 */
package cn.zenrorel.dryad.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

/**
 * Attaches the two inputs and the login, forgotten-password and agreement clicks.
 */
public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  protected T target;

  private View viewLogin;

  private View viewForgetPassword;

  private View viewAgreement;

  public LoginFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Throws when the id is missing or the view has another type; the description string names the
    // field in that message.
    target._phone = finder.findRequiredViewAsType(source, R.id.phone, "field '_phone'", EditText.class);
    target._password = finder.findRequiredViewAsType(source, R.id.password, "field '_password'", EditText.class);
    view = finder.findRequiredView(source, R.id.login, "method 'onLoginClicked'");
    viewLogin = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled, so a quick double tap doesn't start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.forget_password, "method 'onForgetPasswordClicked'");
    viewForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgetPasswordClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.agreement, "method 'onAgreementClicked'");
    viewAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreementClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._phone = null;
    target._password = null;

    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;
    viewAgreement.setOnClickListener(null);
    viewAgreement = null;

    this.target = null;
  }
}
