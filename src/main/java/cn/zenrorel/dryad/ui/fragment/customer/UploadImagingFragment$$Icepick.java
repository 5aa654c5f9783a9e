/*
 * Saves and restores UploadImagingFragment's camera output path and its image list in a Bundle, so
 * both survive the fragment being recreated. Keys carry the helper's class-name prefix.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.os.Bundle;

import icepick.Injector;

import java.util.ArrayList;

public class UploadImagingFragment$$Icepick<T extends UploadImagingFragment> extends Injector.Object<T> {
  private static final Injector.Helper H = new Injector.Helper("cn.zenrorel.dryad.ui.fragment.customer.UploadImagingFragment$$Icepick.");

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means there is no earlier state, so the fields keep their starting values.
    if (state == null) return;
    target._imagePath = H.getString(state, "_imagePath");
    target._imagings = (ArrayList<cn.zenrorel.dryad.ui.fragment.customer.UploadImagingFragment.Image>) H.getSerializable(state, "_imagings");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "_imagePath", target._imagePath);
    H.putSerializable(state, "_imagings", target._imagings);
  }
}
