/*
 * Keeps an attached SwipeRefreshLayout enabled only while the page is scrolled to its very top, by
 * rechecking the scroll position on every scroll change.
 */
package cn.zenrorel.common.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that allows its SwipeRefreshLayout to refresh only while the page is at its top.
 */
public class WebView4Scroll extends WebView {
    /**
     * Stays null until setSwipeRefreshLayout is called; while it is null the view acts as a plain
     * WebView.
     */
    SwipeRefreshLayout _swipeRefreshLayout;

    public WebView4Scroll(Context context) {
        super(context);
    }

    public WebView4Scroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        _swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (_swipeRefreshLayout != null) {
            // Any offset above zero, even 1 px, disables the refresh gesture; returning to 0
            // enables it again.
            _swipeRefreshLayout.setEnabled(getScrollY() == 0);
        }
    }
}
