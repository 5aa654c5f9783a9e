/*
 * Looks up the six row views of a conversation item by id and stores them in the fields of a
 * MessageFragment.ViewHolder. unbind clears those fields again, and the binding holds its target
 * only from construction until unbind.
 */
package cn.zenrorel.dryad.ui.fragment.main;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class MessageFragment$ViewHolder_ViewBinding<T extends MessageFragment.ViewHolder> implements Unbinder {
  protected T target;

  public MessageFragment$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each findRequiredViewAsType call fails if the id is absent from source or the view has a
    // different class; the quoted string names the field in that error.
    target._imageView = finder.findRequiredViewAsType(source, R.id.header, "field '_imageView'", ImageView.class);
    target._name = finder.findRequiredViewAsType(source, R.id.name, "field '_name'", TextView.class);
    target._date = finder.findRequiredViewAsType(source, R.id.date, "field '_date'", TextView.class);
    target._tvContent = finder.findRequiredViewAsType(source, R.id.tvcontent, "field '_tvContent'", TextView.class);
    target._count = finder.findRequiredViewAsType(source, R.id.count, "field '_count'", TextView.class);
    target._tvstatus = finder.findRequiredViewAsType(source, R.id.tvstatus, "field '_tvstatus'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._imageView = null;
    target._name = null;
    target._date = null;
    target._tvContent = null;
    target._count = null;
    target._tvstatus = null;

    this.target = null;
  }
}
