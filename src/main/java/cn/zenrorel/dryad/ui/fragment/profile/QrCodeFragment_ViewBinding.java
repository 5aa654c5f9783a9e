/*
 * Fills QrCodeFragment's three view fields with required views found by id, and fails if any view
 * is absent or of the wrong type. No listeners are attached, so unbind only nulls those fields and
 * the target reference. Calling unbind twice throws IllegalStateException.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class QrCodeFragment_ViewBinding<T extends QrCodeFragment> implements Unbinder {
  protected T target;

  public QrCodeFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target._qrCode = finder.findRequiredViewAsType(source, R.id.qr_code, "field '_qrCode'", ImageView.class);
    target._header = finder.findRequiredViewAsType(source, R.id._header, "field '_header'", ImageView.class);
    target._name = finder.findRequiredViewAsType(source, R.id._name, "field '_name'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._qrCode = null;
    target._header = null;
    target._name = null;

    this.target = null;
  }
}
