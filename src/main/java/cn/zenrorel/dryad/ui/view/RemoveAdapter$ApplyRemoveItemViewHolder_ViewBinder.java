/*
 * Factory that creates the binding filling an ApplyRemoveItemViewHolder's view fields, returning
 * it as the Unbinder that later clears them.
 */
package cn.zenrorel.dryad.ui.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RemoveAdapter$ApplyRemoveItemViewHolder_ViewBinder implements ViewBinder<RemoveAdapter.ApplyRemoveItemViewHolder> {
  @Override public Unbinder bind(Finder finder, RemoveAdapter.ApplyRemoveItemViewHolder target,
      Object source) {
    return new RemoveAdapter$ApplyRemoveItemViewHolder_ViewBinding<>(target, finder, source);
  }
}
