/*
 * Generated Icepick state saver for ImChatFragmentNew: it writes the @State field _baseDiff into a
 * Bundle on save and reads it back on restore.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.os.Bundle;

import icepick.Injector;

public class ImChatFragmentNew$$Icepick<T extends ImChatFragmentNew> extends Injector.Object<T> {
  private static final Injector.Helper H = new Injector.Helper("cn.zenrorel.dryad.ui.fragment.customer.ImChatFragmentNew$$Icepick.");
  @Override public void restore(T target, Bundle state) {
    // A null Bundle means first creation, so the target keeps its field initialiser and the
    // superclass restore is skipped too.
    if (state == null) return;
    target._baseDiff = H.getInt(state, "_baseDiff");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "_baseDiff", target._baseDiff);
  }
}
