/*
 * Assigns ProfileHeaderImageFragment's PhotoView and DelayedProgressBar from views looked up in
 * source, failing if either is absent, and clears both on unbind.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.DelayedProgressBar;
import cn.zenrorel.dryad.R;

import uk.co.senab.photoview.PhotoView;

public class ProfileHeaderImageFragment_ViewBinding<T extends ProfileHeaderImageFragment> implements Unbinder {
  protected T target;

  public ProfileHeaderImageFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target._image = finder.findRequiredViewAsType(source, R.id.image, "field '_image'", PhotoView.class);
    target._progress = finder.findRequiredViewAsType(source, R.id.progress, "field '_progress'", DelayedProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only the first unbind succeeds; after it target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._image = null;
    target._progress = null;

    this.target = null;
  }
}
