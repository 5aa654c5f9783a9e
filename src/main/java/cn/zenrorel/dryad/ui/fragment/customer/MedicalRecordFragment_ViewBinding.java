/*
 * Binds MedicalRecordFragment's list, web view, label and update area to views under a root, and
 * routes taps on the update area to the fragment's onUpdateImageClicked. The constructor sets the
 * fields and the listener together. unbind reverses both and may run only once.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.CustomWebView;
import cn.zenrorel.dryad.R;

public class MedicalRecordFragment_ViewBinding<T extends MedicalRecordFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener; the fragment's own _updateRl field is cleared
   * before that happens.
   */
  private View updateImageView;

  public MedicalRecordFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target._recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field '_recyclerView'", RecyclerView.class);
    target._webView = finder.findRequiredViewAsType(source, R.id.webview, "field '_webView'", CustomWebView.class);
    target._update = finder.findRequiredViewAsType(source, R.id.tv_update, "field '_update'", TextView.class);
    View view;
    // The update_image view is looked up once and used twice: cast for the _updateRl field, and
    // given the click listener.
    view = finder.findRequiredView(source, R.id.update_image, "field '_updateRl' and method 'onUpdateImageClicked'");
    target._updateRl = finder.castView(view, R.id.update_image, "field '_updateRl'", RelativeLayout.class);
    updateImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateImageClicked();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._recyclerView = null;
    target._webView = null;
    target._update = null;
    target._updateRl = null;

    // Removing the listener drops its hold on target, which the anonymous class captured from the
    // constructor parameter.
    updateImageView.setOnClickListener(null);
    updateImageView = null;

    this.target = null;
  }
}
