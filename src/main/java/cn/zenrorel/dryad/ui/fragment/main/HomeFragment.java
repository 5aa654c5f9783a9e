/*
 * Home tab that shows a web page for the current project id in a CustomWebView with
 * pull-to-refresh. The page is loaded on view creation and on each refresh. The web view's load
 * callbacks then drive the loading state and stop the refresh spinner. On first creation it may
 * show an update prompt, and answering yes installs the update.
 */
package cn.zenrorel.dryad.ui.fragment.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.app.YesNoDialogFragment;
import cn.zenrorel.common.widget.CustomWebView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.util.AutoUpdateHelper;
import cn.zenrorel.dryad.util.Config;
import cn.zenrorel.dryad.util.Session;
import cn.zenrorel.dryad.util.WebViewHeader;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class HomeFragment extends FragmentX implements CustomWebView.OnCustomWebLoadListener {
    @BindView(R.id.webview)
    CustomWebView _webView;
    @BindView(R.id.__swipe_refresh)
    SwipeRefreshLayout _swipeRefreshLayout;
    private boolean isFirstCreate = true;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setActionBarTitle("首页");
        setActionBarTitleColor(R.color.main_text_color);
        setActionBarBackground(R.color.main_white);
        // The load starts before the refresh listener is set; the load listener itself is attached
        // inside loadData.
        loadData();

        _swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        if (isFirstCreate) {
            AutoUpdateHelper.Prefs prefs = new AutoUpdateHelper.Prefs(getContext());
            final int actualVersion = prefs.getActualVersion();
            // isFirstCreate is cleared only when the dialog is shown, so at version 9 or below
            // this check runs again on each view creation.
            if (actualVersion > 9) {
                YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment();
                // The tips_update string is passed twice, and onDismiss compares the dialog's tag
                // with it to recognise this dialog.
                yesNoDialogFragment.show(
                        this.getChildFragmentManager()
                        , getString(R.string.tips_update)
                        , getString(R.string.tips_update));
                isFirstCreate = false;
            }
        }
        _webView.setSwipeRefreshLayout(_swipeRefreshLayout);
    }

    public void loadData() {
        long id = Session.getInstance(getContext()).getProjectID();
        // The project id goes in as the id query parameter, and the complete URL is then passed
        // through WebViewHeader.addUrlToken.
        _webView.loadUrl(WebViewHeader.addUrlToken(getContext(), Config.HOME_PAGE_URI.buildUpon().appendQueryParameter("id", String.valueOf(id)).toString()));
        // The listener is set again on every load. It routes load start and finish to
        // beiginLoading and loadingComplete.
        _webView.setOnCustomWebLoadListener(this);
    }

    @Override
    protected void updateStatusBar() {
        SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.main_text_gray));
    }

    @Override
    public void onDismiss(YesNoDialogFragment fragment, boolean yes) {
        // Only a yes on the update dialog installs; a no, or any other dialog, does nothing.
        if (yes) {
            if (getString(R.string.tips_update).equals(fragment.getTag())) {
                AutoUpdateHelper.Prefs prefs = new AutoUpdateHelper.Prefs(getContext());
                prefs.install(getContext());
            }
        }
    }

    @Override
    public void beiginLoading() {
        loading();
    }

    @Override
    public void loadingComplete(boolean isSuccess) {
        if (isSuccess) {
            loadingOk();
        } else {
            loadfail();

        }
        // The spinner stops after both success and failure.
        this._swipeRefreshLayout.setRefreshing(false);
    }
}
