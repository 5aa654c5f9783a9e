/*
 * Saves TaskSearchFragment's _type into a Bundle and restores it, using a key prefixed with this
 * class's name, so save and restore must use the same helper. When restore gets a null state it
 * returns early and leaves the target's fields unchanged.
 */
package cn.zenrorel.dryad.ui.fragment.task;

import android.os.Bundle;

import icepick.Injector;

public class TaskSearchFragment$$Icepick<T extends TaskSearchFragment> extends Injector.Object<T> {
  private static final Injector.Helper H = new Injector.Helper("cn.zenrorel.dryad.ui.fragment.task.TaskSearchFragment$$Icepick.");
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target._type = H.getInt(state, "_type");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "_type", target._type);
  }
}
