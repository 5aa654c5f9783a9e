/*
 * Hosts a WebView4Scroll together with a loading overlay and a failure overlay, all inflated from
 * one layout, and drives the overlays and an optional OnCustomWebLoadListener from page events. A
 * page start hides the failure view and reports beiginLoading, progress below 100 shows the
 * loading view, a load error shows the failure view and reports failure, and progress 100 without
 * an error hides both and reports success. After a failure, progress events are ignored until the
 * next page start. When each page finishes, a script gives every img element a click handler that
 * calls back through the jsbridge interface to OnJsInvokeListener, and an optional
 * SwipeRefreshLayout is enabled only while this layout is scrolled to the top.
 */
package cn.zenrorel.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.zenrorel.common.R;

import java.util.Map;

public class CustomWebView extends FrameLayout {
    /**
     * Inner web view and the two overlays, found in layout_custom_web_view under __webview,
     * __loading_ing and __loading_fail.
     */
    WebView4Scroll _webView;
    View _loading;
    View _loadFail;

    OnJsInvokeListener onJsInvokeListener;
    private SwipeRefreshLayout swipeRefreshLayout;

    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
    );

    private FrameLayout _fullscreenContainer;
    private View _customView;
    private android.webkit.WebChromeClient.CustomViewCallback _customViewCallback;

    OnCustomWebLoadListener onCustomWebLoadListener;

    OnImageLongClickResult onImageLongClickResult;

    public void setOnImageLongClickResult(OnImageLongClickResult onImageLongClickResult) {
        this.onImageLongClickResult = onImageLongClickResult;
    }

    /**
     * Sets up the inflated web view; the two-argument constructor repeats the same steps, so a
     * change here must be made there as well.
     */
    public CustomWebView(Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_web_view, this);
        _webView = (WebView4Scroll) findViewById(R.id.__webview);
        _loading = this.findViewById(R.id.__loading_ing);
        _loadFail = this.findViewById(R.id.__loading_fail);

        // JavaScript must stay enabled for the img click script injected in onPageFinished to run.
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        _webView.setHorizontalScrollBarEnabled(false);
        _webView.getSettings().setDomStorageEnabled(true);
        // Application cache limited to 1024 * 1024 * 8 = 8,388,608 bytes, stored in the app's
        // cache directory.
        _webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getContext().getCacheDir().getAbsolutePath();
        _webView.getSettings().setAppCachePath(appCachePath);
        _webView.getSettings().setAllowFileAccess(true);
        _webView.getSettings().setUseWideViewPort(true);
        _webView.getSettings().setSupportZoom(true);
        _webView.getSettings().setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from API 21, hence the version check; compatibility mode
        // lets a secure page load some insecure content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            _webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        _webView.setHorizontalScrollBarEnabled(false);
        // Only the last setWebChromeClient call takes effect, so this empty client is replaced by
        // the one set further down.
        _webView.setWebChromeClient(new WebChromeClient() {
        });
        // Exposes InJavaScriptLocalObj to page scripts as window.jsbridge; the injected img script
        // depends on this exact name.
        _webView.addJavascriptInterface(new InJavaScriptLocalObj(), "jsbridge");
        _webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This is the only place the failure view is cleared, which lets onProgressChanged
                // react to progress again for the new page.
                _loadFail.setVisibility(GONE);
                if (onCustomWebLoadListener != null) {
                    onCustomWebLoadListener.beiginLoading();
                }
            }

            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;//表示由APP中加载
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page finish, so each new page gets its handlers; only img
                // elements present at that moment are hooked, and each click passes the image src
                // to jsInvoke.
                view.loadUrl("javascript:(function(){  var objs = document.getElementsByTagName(\"img\");   for(var i=0;i<objs.length;i++){     objs[i].onclick=function(){          window.jsbridge.jsInvoke(this.src);      }  }})()");
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Both error overloads hide the loading view, show the failure view and report
                // false; the visible failure view then makes onProgressChanged skip later events,
                // so a failed page is not also reported as a success.
                _loading.setVisibility(GONE);
                _loadFail.setVisibility(VISIBLE);
                if (onCustomWebLoadListener != null) {
                    onCustomWebLoadListener.loadingComplete(false);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                _loading.setVisibility(GONE);
                _loadFail.setVisibility(VISIBLE);
                if (onCustomWebLoadListener != null) {
                    onCustomWebLoadListener.loadingComplete(false);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });
        // Drives the overlays from load progress and passes fullscreen video requests to
        // showCustomView and hideCustomView.
        _webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // After a failure nothing changes until the next page starts. Otherwise progress
                // 100 hides both overlays and reports success, and any lower value shows the
                // loading view.
                if (_loadFail.getVisibility() == VISIBLE) {
                    // a failed load keeps its failure view until the next page starts
                } else if (newProgress == 100) {
                    // Example: progress events 10, 70, 100 show the loading view on the first two
                    // and report success on the third; if an error arrives after 70, the later 100
                    // finds the failure view visible and reports nothing more.
                    _loading.setVisibility(GONE);
                    _loadFail.setVisibility(GONE);
                    if (onCustomWebLoadListener != null) {
                        onCustomWebLoadListener.loadingComplete(true);
                    }
                } else {
                    _loadFail.setVisibility(GONE);
                    _loading.setVisibility(VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }


            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame means nothing is drawn while a video is buffering.
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }


            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });

        // Returning false leaves the long press unconsumed, so the web view's own long-press
        // handling still runs after handerLongClickImage.
        _webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                handerLongClickImage(result);
                return false;
            }
        });
    }

    /**
     * Used when the view is inflated from XML; repeats the one-argument constructor's setup step
     * for step.
     */
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_web_view, this);
        _webView = (WebView4Scroll) findViewById(R.id.__webview);
        _loading = this.findViewById(R.id.__loading_ing);
        _loadFail = this.findViewById(R.id.__loading_fail);

        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        _webView.setHorizontalScrollBarEnabled(false);
        _webView.getSettings().setDomStorageEnabled(true);
        _webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getContext().getCacheDir().getAbsolutePath();
        _webView.getSettings().setAppCachePath(appCachePath);
        _webView.getSettings().setAllowFileAccess(true);
        _webView.getSettings().setUseWideViewPort(true);
        _webView.getSettings().setSupportZoom(true);
        _webView.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            _webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        _webView.setHorizontalScrollBarEnabled(false);
        _webView.setWebChromeClient(new WebChromeClient() {
        });
        _webView.addJavascriptInterface(new InJavaScriptLocalObj(), "jsbridge");
        _webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                _loadFail.setVisibility(GONE);
                if (onCustomWebLoadListener != null) {
                    onCustomWebLoadListener.beiginLoading();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;//表示由APP中加载
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.loadUrl("javascript:(function(){  var objs = document.getElementsByTagName(\"img\");   for(var i=0;i<objs.length;i++){     objs[i].onclick=function(){          window.jsbridge.jsInvoke(this.src);      }  }})()");
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                _loading.setVisibility(GONE);
                _loadFail.setVisibility(VISIBLE);
                if (onCustomWebLoadListener != null) {
                    onCustomWebLoadListener.loadingComplete(false);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                _loading.setVisibility(GONE);
                _loadFail.setVisibility(VISIBLE);
                if (onCustomWebLoadListener != null) {
                    onCustomWebLoadListener.loadingComplete(false);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });
        _webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The failure check comes first, so a progress of 100 after an error neither hides
                // the failure view nor reports success.
                if (_loadFail.getVisibility() == VISIBLE) {
                    // a failed load keeps its failure view until the next page starts
                } else if (newProgress == 100) {
                    _loading.setVisibility(GONE);
                    _loadFail.setVisibility(GONE);
                    if (onCustomWebLoadListener != null) {
                        onCustomWebLoadListener.loadingComplete(true);
                    }
                } else {
                    _loadFail.setVisibility(GONE);
                    _loading.setVisibility(VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }


            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }


            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });

        _webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                handerLongClickImage(result);
                return false;
            }
        });
    }


    /**
     * The listener gets beiginLoading on each page start, loadingComplete(false) on each load
     * error and loadingComplete(true) on each progress 100 while no failure is shown.
     */
    public void setOnCustomWebLoadListener(OnCustomWebLoadListener onCustomWebLoadListener) {
        this.onCustomWebLoadListener = onCustomWebLoadListener;
    }


    /**
     * The listener receives the src of a clicked image, through the script injected in
     * onPageFinished and InJavaScriptLocalObj.jsInvoke.
     */
    public void setOnJsInvokeListener(OnJsInvokeListener onJsInvokeListener) {
        this.onJsInvokeListener = onJsInvokeListener;
    }

    void handerLongClickImage(WebView.HitTestResult result) {
        switch (result.getType()) {
            case WebView.HitTestResult.IMAGE_TYPE:
                result.getExtra();
            case WebView.HitTestResult.UNKNOWN_TYPE:
            default:
                break;
        }
    }

    /**
     * Stored for onScrollChanged and also handed to the inner web view.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        _webView.setSwipeRefreshLayout(swipeRefreshLayout);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (swipeRefreshLayout != null) {
            // Refresh is allowed only at scroll offset 0 of this layout, e.g. scrollY 0 enables it
            // and scrollY 1 disables it; with no layout set nothing changes.
            if (getScrollY() == 0) {
                swipeRefreshLayout.setEnabled(true);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    public interface OnJsInvokeListener {
        void invoke(String address);
    }

    public interface OnCustomWebLoadListener {
        void beiginLoading();

        void loadingComplete(boolean isSuc);
    }

    public interface OnImageLongClickResult {
        void callBack(String url, Bitmap bitmap);
    }

    /**
     * Black holder whose onTouchEvent returns true, so touches that reach it go no further.
     */
    class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundResource(android.R.color.black);
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (_customView != null) {
            callback.onCustomViewHidden();
            return;
        }


    }


    private void hideCustomView() {
    }

    /**
     * Visible clears FLAG_FULLSCREEN and hidden sets it, with the mask limiting the change to that
     * one flag; getContext() must be an Activity or the cast throws ClassCastException.
     */
    private void setStatusBarVisibility(boolean visible) {
        Activity context = (Activity) getContext();
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        context.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    final class InJavaScriptLocalObj {
        /**
         * Value returned to scripts by getUserData; empty unless the data constructor is used.
         */
        String _data = "";

        public InJavaScriptLocalObj(String data) {
            _data = data;
        }


        public InJavaScriptLocalObj() {
        }

        @JavascriptInterface
        public String getUserData() {
            return _data;
        }

        /**
         * Called by the injected img script with the image src; the web view calls interface
         * methods off the UI thread, so the listener also runs there and must post any view
         * changes to the main thread.
         */
        @JavascriptInterface
        public void jsInvoke(String address) {
            if (onJsInvokeListener != null) {
                onJsInvokeListener.invoke(address);
            }
        }
    }

    /**
     * goBack, canGoBack and the loadUrl overloads pass straight to the inner web view, so loads
     * started here go through the same clients and update the overlays and listener as above.
     */
    public void goBack() {
        _webView.goBack();
    }

    public boolean canGoBack() {
        return _webView.canGoBack();
    }

    public void loadUrl(String url) {
        _webView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> header) {
        _webView.loadUrl(url, header);
    }

    /**
     * After destroy the inner web view must not be used again.
     */
    public void destroy() {
        _webView.destroy();
    }

}
