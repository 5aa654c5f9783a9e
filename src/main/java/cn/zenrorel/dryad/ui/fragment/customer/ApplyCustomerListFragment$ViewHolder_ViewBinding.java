/*
 * Fills the ViewHolder's five view fields from an item layout and routes clicks on the accept view
 * to onAccpetClick through a DebouncingOnClickListener, which filters out rapid repeated clicks.
 * unbind undoes both the fields and the listener.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class ApplyCustomerListFragment$ViewHolder_ViewBinding<T extends ApplyCustomerListFragment.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Keeps the accept view so that unbind can detach the listener it set.
   */
  private View view2131624344;

  public ApplyCustomerListFragment$ViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target._header = finder.findRequiredViewAsType(source, R.id.photo, "field '_header'", ImageView.class);
    target._name = finder.findRequiredViewAsType(source, R.id.name, "field '_name'", TextView.class);
    target._address = finder.findRequiredViewAsType(source, R.id.address, "field '_address'", TextView.class);
    target._message = finder.findRequiredViewAsType(source, R.id.message, "field '_message'", TextView.class);
    // The accept view serves both as a field and as a click target, so it is found once as a plain
    // View and then cast for the field.
    view = finder.findRequiredView(source, R.id.accpet, "field '_accpet' and method 'onAccpetClick'");
    target._accpet = finder.castView(view, R.id.accpet, "field '_accpet'", TextView.class);
    view2131624344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccpetClick();
      }
    });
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

    // Removing the listener also drops the anonymous listener's reference to the holder.
    view2131624344.setOnClickListener(null);
    view2131624344 = null;

    this.target = null;
  }
}
