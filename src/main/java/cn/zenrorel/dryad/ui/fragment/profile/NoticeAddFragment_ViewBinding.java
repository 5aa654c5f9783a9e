/*
 * Looks up the EditText by id at construction and stores it in the fragment, failing if it is
 * absent. unbind clears the field and the target, and a second unbind throws.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

/**
 * Binds the notice input field of NoticeAddFragment.
 */
public class NoticeAddFragment_ViewBinding<T extends NoticeAddFragment> implements Unbinder {
  protected T target;

  public NoticeAddFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target._add = finder.findRequiredViewAsType(source, R.id.addEt, "field '_add'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._add = null;

    this.target = null;
  }
}
