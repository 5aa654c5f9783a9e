/*
 * Copies the fragment's _type and _index ints into a saved-state Bundle on save and reads them
 * back on restore, each time also running the superclass step.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.os.Bundle;

import icepick.Injector;

public class CustomerSearchFragment$$Icepick<T extends CustomerSearchFragment> extends Injector.Object<T> {
  private static final Injector.Helper H = new Injector.Helper("cn.zenrorel.dryad.ui.fragment.customer.CustomerSearchFragment$$Icepick.");

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means there is no saved state, so the fields keep their initial values.
    if (state == null) return;
    target._type = H.getInt(state, "_type");
    target._index = H.getInt(state, "_index");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "_type", target._type);
    H.putInt(state, "_index", target._index);
  }
}
