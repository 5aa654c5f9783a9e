/*
 * Copies the int field _baseDiff of an ImChatFragment into a Bundle under the key "_baseDiff" on
 * save, and reads it back on restore, which does nothing when the Bundle is null.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.os.Bundle;

import icepick.Injector;

public class ImChatFragment$$Icepick<T extends ImChatFragment> extends Injector.Object<T> {
    private static final Injector.Helper H = new Injector.Helper("cn.zenrorel.dryad.ui.fragment.customer.ImChatFragment$$Icepick.");

    @Override public void restore(T target, Bundle state) {
        if (state == null) return;
        target._baseDiff = H.getInt(state, "_baseDiff");
        super.restore(target, state);
    }

    @Override public void save(T target, Bundle state) {
        super.save(target, state);
        H.putInt(state, "_baseDiff", target._baseDiff);
    }
}
