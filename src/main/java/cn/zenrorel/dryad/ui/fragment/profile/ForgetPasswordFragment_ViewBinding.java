/*
 * Binds ForgetPasswordFragment's phone, code and new-password fields and the get-code TextView. It
 * attaches debouncing click listeners that call onIdentifyClicked and onNextClicked. The views
 * with listeners are held in view2131624226 and view2131624294 so unbind can remove those
 * listeners, then null the fragment's fields and its own target.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class ForgetPasswordFragment_ViewBinding<T extends ForgetPasswordFragment> implements Unbinder {
  protected T target;

  private View view2131624226;

  private View view2131624294;

  public ForgetPasswordFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target._phoneNumber = finder.findRequiredViewAsType(source, R.id.phone_number, "field '_phoneNumber'", EditText.class);
    // Uses R.id._identify, the same id the fragment's @BindView names. If the layout lacks that
    // view, the required lookup fails.
    target._identify = finder.findRequiredViewAsType(source, R.id._identify, "field '_identify'", EditText.class);
    target._resetPassword = finder.findRequiredViewAsType(source, R.id.reset_password, "field '_resetPassword'", EditText.class);
    view = finder.findRequiredView(source, R.id.get_identify, "field '_getIdentify' and method 'onIdentifyClicked'");
    target._getIdentify = finder.castView(view, R.id.get_identify, "field '_getIdentify'", TextView.class);
    view2131624226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIdentifyClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.next, "method 'onNextClicked'");
    view2131624294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a double release: target is nulled at the end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._phoneNumber = null;
    target._identify = null;
    target._resetPassword = null;
    target._getIdentify = null;

    view2131624226.setOnClickListener(null);
    view2131624226 = null;
    view2131624294.setOnClickListener(null);
    view2131624294 = null;

    this.target = null;
  }
}
