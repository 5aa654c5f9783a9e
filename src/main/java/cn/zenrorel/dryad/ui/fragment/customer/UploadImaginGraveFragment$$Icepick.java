/*
 * Writes _imagePath into the Bundle on save and reads it back on restore, so a camera shot in
 * progress survives recreation; a null Bundle skips restore, and the parent injector runs both
 * times.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.os.Bundle;

import icepick.Injector;

public class UploadImaginGraveFragment$$Icepick<T extends UploadImaginGraveFragment> extends Injector.Object<T> {
  private static final Injector.Helper H = new Injector.Helper("cn.zenrorel.dryad.ui.fragment.customer.UploadImaginGraveFragment$$Icepick.");
  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target._imagePath = H.getString(state, "_imagePath");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "_imagePath", target._imagePath);
  }
}
