/*
 * Looks up the base holder's views by id when constructed and clears them again in unbind. Only
 * the time view is required; the avatar, the name and both loading views may be absent from a
 * layout and are then left null.
 */
package cn.zenrorel.dryad.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class ImChatBaseHolder_ViewBinding<T extends ImChatBaseHolder> implements Unbinder {
  protected T target;

  public ImChatBaseHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target._ivHeader = finder.findOptionalViewAsType(source, R.id.icon, "field '_ivHeader'", ImageView.class);
    target._date = finder.findRequiredViewAsType(source, R.id.datetime, "field '_date'", TextView.class);
    target.loading = finder.findOptionalView(source, R.id.loading);
    target.loadingfail = finder.findOptionalView(source, R.id.loading_fail);
    target._sendName = finder.findOptionalViewAsType(source, R.id.tv_sendName, "field '_sendName'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is set to null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._ivHeader = null;
    target._date = null;
    target.loading = null;
    target.loadingfail = null;
    target._sendName = null;

    this.target = null;
  }
}
