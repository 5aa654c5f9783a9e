/*
 * The constructor fetches the list and the title by id, failing on a missing or mistyped view, and
 * assigns both to the fragment. unbind nulls both and forgets the target, and a second call
 * throws.
 */
package cn.zenrorel.dryad.ui.fragment.task;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

/**
 * Generated binding that fills the grid and the title line of the task images screen.
 */
public class MedicalImageViewFragment_ViewBinding<T extends MedicalImageViewFragment> implements Unbinder {
  protected T target;

  public MedicalImageViewFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target becomes null after the first unbind, so this check is what rejects a repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mTvTitle = null;

    this.target = null;
  }
}
