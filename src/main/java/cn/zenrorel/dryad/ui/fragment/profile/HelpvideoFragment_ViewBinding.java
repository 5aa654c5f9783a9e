/*
 * Finds the required CompoundedRecyclerView with id list in the source and stores it in the
 * fragment. unbind nulls that field and the stored target.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;

/**
 * <p/>描述：自动生成的ButterKnife辅助类
 */
public class HelpvideoFragment_ViewBinding<T extends HelpvideoFragment> implements Unbinder {
    protected T target;

    public HelpvideoFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target._compoundedRecyclerView = finder.findRequiredViewAsType(source, R.id.list, "field '_compoundedRecyclerView'", CompoundedRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A repeat call throws, because the first unbind already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target._compoundedRecyclerView = null;

        this.target = null;
    }
}
