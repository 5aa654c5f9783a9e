/*
 * Fills every view field of CustomerDetailFragment from the source, failing if any view is absent
 * or of the wrong type. It also wires the left and right text views to onLeftClicked and
 * onRightClicked through debouncing listeners. The two view fields keep those text views so that
 * unbind can detach their listeners. unbind nulls all nine fragment fields and then its own
 * target, so a second unbind throws IllegalStateException.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.CircleImageView;
import cn.zenrorel.common.widget.ClickableItemView;
import cn.zenrorel.dryad.R;

public class CustomerDetailFragment_ViewBinding<T extends CustomerDetailFragment> implements Unbinder {
  protected T target;

  private View view2131624259;

  private View view2131624070;

  public CustomerDetailFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target._photo = finder.findRequiredViewAsType(source, R.id.photo, "field '_photo'", CircleImageView.class);
    target._name = finder.findRequiredViewAsType(source, R.id.name, "field '_name'", TextView.class);
    target._ciDegree = finder.findRequiredViewAsType(source, R.id.ci_degree, "field '_ciDegree'", ClickableItemView.class);
    target._ciControl = finder.findRequiredViewAsType(source, R.id.ci_control, "field '_ciControl'", ClickableItemView.class);
    target._ciSex = finder.findRequiredViewAsType(source, R.id.ci_sex, "field '_ciSex'", ClickableItemView.class);
    target._ciAge = finder.findRequiredViewAsType(source, R.id.ci_age, "field '_ciAge'", ClickableItemView.class);
    target._ciAddress = finder.findRequiredViewAsType(source, R.id.ci_address, "field '_ciAddress'", ClickableItemView.class);
    View view;
    // Each button view is found once and used both for the fragment's field, after a checked cast
    // to TextView, and for the click listener, so the field and the listener always point at the
    // same view.
    view = finder.findRequiredView(source, R.id.tv_left, "field '_tvLeft' and method 'onLeftClicked'");
    target._tvLeft = finder.castView(view, R.id.tv_left, "field '_tvLeft'", TextView.class);
    view2131624259 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_right, "field '_tvRight' and method 'onRightClicked'");
    target._tvRight = finder.castView(view, R.id.tv_right, "field '_tvRight'", TextView.class);
    view2131624070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; a second call is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._photo = null;
    target._name = null;
    target._ciDegree = null;
    target._ciControl = null;
    target._ciSex = null;
    target._ciAge = null;
    target._ciAddress = null;
    target._tvLeft = null;
    target._tvRight = null;

    view2131624259.setOnClickListener(null);
    view2131624259 = null;
    view2131624070.setOnClickListener(null);
    view2131624070 = null;

    this.target = null;
  }
}
