/*
 * Saves and restores the three @State fields of ProfileHeaderImageFragment in a Bundle, under keys
 * the helper prefixes with this class's name. A null bundle on restore leaves the fields
 * untouched.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.os.Bundle;

import icepick.Injector;

public class ProfileHeaderImageFragment$$Icepick<T extends ProfileHeaderImageFragment> extends Injector.Object<T> {
  private static final Injector.Helper H = new Injector.Helper("cn.zenrorel.dryad.ui.fragment.profile.ProfileHeaderImageFragment$$Icepick.");
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target._boundSize = H.getInt(state, "_boundSize");
    target._imageFilePath = H.getString(state, "_imageFilePath");
    target._hasChange = H.getBoolean(state, "_hasChange");
    // Parent state is restored after this class's fields, while save writes the parent's first.
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "_boundSize", target._boundSize );
    H.putString(state, "_imageFilePath", target._imageFilePath );
    H.putBoolean(state, "_hasChange", target._hasChange );
  }
}
