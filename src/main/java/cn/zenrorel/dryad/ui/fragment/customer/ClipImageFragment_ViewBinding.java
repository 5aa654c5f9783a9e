/*
 * Looks up ClipImageFragment's clip layout and its cancel and confirm views in the source, failing
 * if any is absent. It wires the two buttons to the fragment's click methods through debouncing
 * listeners. The view fields keep the buttons so that unbind can detach their listeners. unbind
 * clears the fragment's field and its own target, so a second unbind throws IllegalStateException.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.ui.view.ClipImage.ClipImageLayout;

public class ClipImageFragment_ViewBinding<T extends ClipImageFragment> implements Unbinder {
  protected T target;

  private View view2131624116;

  private View view2131624231;

  public ClipImageFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target._clipImageLayout = finder.findRequiredViewAsType(source, R.id.id_clipImageLayout, "field '_clipImageLayout'", ClipImageLayout.class);
    View view;
    view = finder.findRequiredView(source, R.id.cancel, "method 'onCancelClicked'");
    view2131624116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.confirm, "method 'onConfirmClicked'");
    view2131624231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; a second call is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._clipImageLayout = null;

    view2131624116.setOnClickListener(null);
    view2131624116 = null;
    view2131624231.setOnClickListener(null);
    view2131624231 = null;

    this.target = null;
  }
}
