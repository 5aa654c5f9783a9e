/*
 * Binds the thumbnail view of a video chat row after the base holder's bindings, and nulls it on
 * unbind once the base holder's own unbind has run.
 */
package cn.zenrorel.dryad.ui.view;

import android.widget.ImageView;

import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class ImChatVideoHolder_ViewBinding<T extends ImChatVideoHolder> extends ImChatBaseHolder_ViewBinding<T> {
  public ImChatVideoHolder_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // Throws if the layout lacks this id; the quoted label names the field in the error.
    target.ivImage = finder.findRequiredViewAsType(source, R.id.iv_chart_item_photo, "field 'ivImage'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;

    super.unbind();

    target.ivImage = null;
  }
}
