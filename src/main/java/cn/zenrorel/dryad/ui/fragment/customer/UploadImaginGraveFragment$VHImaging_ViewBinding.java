/*
 * Finds the required image view in a VHImaging item, attaches a debounced click listener that
 * forwards each click to the holder's onImageClicked, and releases the listener and references on
 * unbind.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class UploadImaginGraveFragment$VHImaging_ViewBinding<T extends UploadImaginGraveFragment.VHImaging> implements Unbinder {
  protected T target;

  private View imageView;

  public UploadImaginGraveFragment$VHImaging_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.image, "method 'onImageClicked'");
    imageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and throws, so each binding can be released only once.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    imageView.setOnClickListener(null);
    imageView = null;

    this.target = null;
  }
}
