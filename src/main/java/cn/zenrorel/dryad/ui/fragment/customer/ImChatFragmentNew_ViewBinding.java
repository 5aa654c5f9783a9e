/*
 * Looks up four required views by id in the source and assigns them to the fragment's fields.
 * unbind nulls those fields and the stored target.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.ui.view.InputMessageView;

public class ImChatFragmentNew_ViewBinding<T extends ImChatFragmentNew> implements Unbinder {
    protected T target;

    public ImChatFragmentNew_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType fails at bind time if a view id is missing or has another type,
        // so the layout must contain all four.
        target._compoundedRecyclerView = finder.findRequiredViewAsType(source, R.id.msg_list, "field '_compoundedRecyclerView'", CompoundedRecyclerView.class);
        target._contentWrap = finder.findRequiredViewAsType(source, R.id.content_wrap, "field '_contentWrap'", RelativeLayout.class);
        target._inputMessageView = finder.findRequiredViewAsType(source, R.id.input_wrap, "field '_inputMessageView'", InputMessageView.class);
        target._tvChating = finder.findRequiredViewAsType(source, R.id.tv_chating, "field '_tvChating'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws, so each binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target._compoundedRecyclerView = null;
        target._contentWrap = null;
        target._inputMessageView = null;
        target._tvChating = null;

        this.target = null;
    }
}
