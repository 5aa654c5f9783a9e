/*
 * Fills the six view fields of an ApplyRemoveItemViewHolder from the row's view tree, casting each
 * to its declared type, and unbind sets them back to null. No click listeners are attached here,
 * so unbind only has fields to clear. A second unbind throws, since the first one nulls the stored
 * target.
 */
package cn.zenrorel.dryad.ui.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class RemoveAdapter$ApplyRemoveItemViewHolder_ViewBinding<T extends RemoveAdapter.ApplyRemoveItemViewHolder> implements Unbinder {
  protected T target;

  public RemoveAdapter$ApplyRemoveItemViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout, and the message names the
    // field.
    target._header = finder.findRequiredViewAsType(source, R.id.photo, "field '_header'", ImageView.class);
    target._name = finder.findRequiredViewAsType(source, R.id.name, "field '_name'", TextView.class);
    target._address = finder.findRequiredViewAsType(source, R.id.address, "field '_address'", TextView.class);
    target._message = finder.findRequiredViewAsType(source, R.id.message, "field '_message'", TextView.class);
    target._accpet = finder.findRequiredViewAsType(source, R.id.accpet, "field '_accpet'", TextView.class);
    target.layout = finder.findRequiredViewAsType(source, R.id.item_layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._header = null;
    target._name = null;
    target._address = null;
    target._message = null;
    target._accpet = null;
    target.layout = null;

    this.target = null;
  }
}
