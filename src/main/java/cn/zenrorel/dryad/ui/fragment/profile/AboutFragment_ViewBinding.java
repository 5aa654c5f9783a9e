/*
 * Finds the web view in source when constructed and stores it on the fragment. unbind later clears
 * that field and the held target.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.CustomWebView;
import cn.zenrorel.dryad.R;

public class AboutFragment_ViewBinding<T extends AboutFragment> implements Unbinder {
  protected T target;

  public AboutFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target._webView = finder.findRequiredViewAsType(source, R.id.web_view, "field '_webView'", CustomWebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first call, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._webView = null;

    this.target = null;
  }
}
