/*
 * Looks up the row's picture and two text views in the source by id and stores them in the holder.
 * Each view must exist and have the expected type. unbind clears the three fields and drops the
 * target.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

/**
 * <p/>描述：自动生成的ButterKnife辅助类
 */
public class HelpvideoFragment$HelpVideoViewHolder_ViewBinding<T extends HelpvideoFragment.HelpVideoViewHolder> implements Unbinder {
    protected T target;

    public HelpvideoFragment$HelpVideoViewHolder_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target._ivPicture = finder.findRequiredViewAsType(source, R.id.iv_picture, "field '_ivPicture'", ImageView.class);
        target._tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field '_tvTitle'", TextView.class);
        target._tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field '_tvName'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target._ivPicture = null;
        target._tvTitle = null;
        target._tvName = null;

        this.target = null;
    }
}
