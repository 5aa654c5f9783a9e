/*
 * Binds a VHImaging holder to one grid cell: the image view, with a tap listener, and the add-icon
 * wrapper. The image view is kept so unbind can detach that listener before clearing the holder's
 * fields and target.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class UploadImagingFragment$VHImaging_ViewBinding<T extends UploadImagingFragment.VHImaging> implements Unbinder {
  protected T target;

  private View imageClickView;

  public UploadImagingFragment$VHImaging_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.image, "field '_image' and method 'onImageClicked'");
    target._image = finder.castView(view, R.id.image, "field '_image'", ImageView.class);
    imageClickView = view;
    // onBind later calls setOnClickListener on the same image view, which replaces this listener,
    // so taps there reach onBind's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked(p0);
      }
    });
    target._icAddView = finder.findRequiredView(source, R.id.type_wrap, "field '_icAddView'");
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._image = null;
    target._icAddView = null;

    imageClickView.setOnClickListener(null);
    imageClickView = null;

    this.target = null;
  }
}
