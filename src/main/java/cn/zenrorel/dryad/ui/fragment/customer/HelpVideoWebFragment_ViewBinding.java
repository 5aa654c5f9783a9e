/*
 * Fills the fragment's swipe-refresh layout and web view fields from their ids on construction,
 * failing if either id is missing. unbind nulls both fields and the target, so calling it twice
 * throws IllegalStateException.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.CustomWebView;
import cn.zenrorel.dryad.R;

public class HelpVideoWebFragment_ViewBinding<T extends HelpVideoWebFragment> implements Unbinder {
  protected T target;

  public HelpVideoWebFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target._swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.__swipe_refresh, "field '_swipeRefreshLayout'", SwipeRefreshLayout.class);
    target._webView = finder.findRequiredViewAsType(source, R.id.webview, "field '_webView'", CustomWebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._swipeRefreshLayout = null;
    target._webView = null;

    this.target = null;
  }
}
