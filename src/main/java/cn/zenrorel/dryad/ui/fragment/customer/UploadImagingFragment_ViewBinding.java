/*
 * Looks up the description EditText and the image GridView in the given source and stores them in
 * the fragment's fields, failing if either view is missing. unbind nulls both fields and drops the
 * target reference.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.widget.EditText;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class UploadImagingFragment_ViewBinding<T extends UploadImagingFragment> implements Unbinder {
  protected T target;

  public UploadImagingFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target._desc = finder.findRequiredViewAsType(source, R.id.desc, "field '_desc'", EditText.class);
    target._gridView = finder.findRequiredViewAsType(source, R.id.release_image_grid, "field '_gridView'", GridView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // The first unbind leaves target null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._desc = null;
    target._gridView = null;

    this.target = null;
  }
}
