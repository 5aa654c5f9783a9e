/*
 * Connects a ProfileInfoFragment to its views. The constructor looks up ten required views by id,
 * casts each one and stores it in a field of the target. It also sends clicks on the header_wrap
 * view to target.onHeadClicked through a DebouncingOnClickListener. The binding keeps the target
 * and the clicked view so that unbind can later null every field, detach the listener and drop
 * both references. Each binding can be unbound only once: a second call finds target null and
 * throws IllegalStateException.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.CircleImageView;
import cn.zenrorel.common.widget.ClickableItemView;
import cn.zenrorel.dryad.R;

import com.zcw.togglebutton.ToggleButton;

public class ProfileInfoFragment_ViewBinding<T extends ProfileInfoFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the header_wrap view so that unbind can remove its click listener, since the target has
   * no field for this view.
   */
  private View view2131624295;

  public ProfileInfoFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target._headerPhoto = finder.findRequiredViewAsType(source, R.id.photo, "field '_headerPhoto'", CircleImageView.class);
    target._name = finder.findRequiredViewAsType(source, R.id.name, "field '_name'", TextView.class);
    target._birth = finder.findRequiredViewAsType(source, R.id.birth, "field '_birth'", ClickableItemView.class);
    target._sex = finder.findRequiredViewAsType(source, R.id.sex, "field '_sex'", ClickableItemView.class);
    target._company = finder.findRequiredViewAsType(source, R.id.company, "field '_company'", ClickableItemView.class);
    target._department = finder.findRequiredViewAsType(source, R.id.department, "field '_department'", ClickableItemView.class);
    target._job = finder.findRequiredViewAsType(source, R.id.job, "field '_job'", ClickableItemView.class);
    target._edInfo = finder.findRequiredViewAsType(source, R.id.ed_info, "field '_edInfo'", EditText.class);
    target._toggleButtonName = finder.findRequiredViewAsType(source, R.id.toggleButton_name, "field '_toggleButtonName'", ToggleButton.class);
    target._toggleButtonInfo = finder.findRequiredViewAsType(source, R.id.toggleButton_info, "field '_toggleButtonInfo'", ToggleButton.class);
    view = finder.findRequiredView(source, R.id.header_wrap, "method 'onHeadClicked'");
    view2131624295 = view;
    // target is final so the anonymous listener can call it. The debouncing base class ignores
    // repeated clicks that arrive in quick succession before doClick forwards to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeadClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing this.target at the end of unbind is what makes this check fail on a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._headerPhoto = null;
    target._name = null;
    target._birth = null;
    target._sex = null;
    target._company = null;
    target._department = null;
    target._job = null;
    target._edInfo = null;
    target._toggleButtonName = null;
    target._toggleButtonInfo = null;

    // Removing the listener drops the anonymous class that captured the fragment, so the view no
    // longer keeps the fragment reachable.
    view2131624295.setOnClickListener(null);
    view2131624295 = null;

    this.target = null;
  }
}
