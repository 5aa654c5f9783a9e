/*
 * Looks up the recall holder's content and sub-type text views after the base holder binding runs,
 * and throws if either id is missing from the layout. Unbinding runs the base unbind first and
 * then nulls both fields.
 */
package cn.zenrorel.dryad.ui.view;

import android.widget.TextView;

import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class ImChatRecallHolder_ViewBinding<T extends ImChatRecallHolder> extends ImChatBaseHolder_ViewBinding<T> {
  public ImChatRecallHolder_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.tvcontent = finder.findRequiredViewAsType(source, R.id.message_cotent, "field 'tvcontent'", TextView.class);
    target._subType = finder.findRequiredViewAsType(source, R.id.sub_type, "field '_subType'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;

    super.unbind();

    target.tvcontent = null;
    target._subType = null;
  }
}
