/*
 * Resolves the web view and the swipe-refresh layout by id when constructed, failing if either is
 * missing or of another type, and stores them in the fragment's fields. unbind nulls both fields
 * and drops the target, so a second call throws.
 */
package cn.zenrorel.dryad.ui.fragment.main;

import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.CustomWebView;
import cn.zenrorel.dryad.R;

/**
 * Wires the web view and its refresh layout into HomeFragment.
 */
public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  public HomeFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target._webView = finder.findRequiredViewAsType(source, R.id.webview, "field '_webView'", CustomWebView.class);
    target._swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.__swipe_refresh, "field '_swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran; repeating it is treated as a lifecycle error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._webView = null;
    target._swipeRefreshLayout = null;

    this.target = null;
  }
}
