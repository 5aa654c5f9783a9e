/*
 * Saves and restores ClipImageFragment's _path in a Bundle under a key prefixed with this class's
 * qualified name. The parent injector runs after the restore and before the save, and a null
 * Bundle restores nothing.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.os.Bundle;

import icepick.Injector;

public class ClipImageFragment$$Icepick<T extends ClipImageFragment> extends Injector.Object<T> {
  private static final Injector.Helper H = new Injector.Helper("cn.zenrorel.dryad.ui.fragment.customer.ClipImageFragment$$Icepick.");

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target._path = H.getString(state, "_path");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "_path", target._path);
  }
}
