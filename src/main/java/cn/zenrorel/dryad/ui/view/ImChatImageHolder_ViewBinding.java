/*
 * Binds the image view of an image chat row on top of the base holder's bindings, and clears that
 * field on unbind after the base holder's own unbind.
 */
package cn.zenrorel.dryad.ui.view;

import android.widget.ImageView;

import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class ImChatImageHolder_ViewBinding<T extends ImChatImageHolder> extends ImChatBaseHolder_ViewBinding<T> {
  public ImChatImageHolder_ViewBinding(T target, Finder finder, Object source) {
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
