/*
 * Fills a list row holder's view fields from its item view and clears them again. The constructor
 * looks up each id in the source and casts it, throwing if a view is missing or of the wrong type.
 * unbind nulls the same fields and drops the target, so it works only once.
 */
package cn.zenrorel.dryad.ui.fragment.consult;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class ConsultSubFragment$ViewHolder_ViewBinding<T extends ConsultSubFragment.ViewHolder> implements Unbinder {
  protected T target;

  public ConsultSubFragment$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted string names the field in the exception message when the id is absent or the view
    // is not the expected class.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._imageView = null;
    target._name = null;
    target._date = null;
    target._tvContent = null;
    target._count = null;
    target._tvstatus = null;

    // Dropping the target makes a second unbind fail at the check above.
    this.target = null;
  }
}
