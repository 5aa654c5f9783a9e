/*
 * Shows a web page in a CustomWebView. buildPickIntent stores the address in the arguments under
 * URL, and onViewCreated binds the views, sets the title and calls loadWebView. loadWebView passes
 * that address with the context through WebViewHeader.addUrlToken and loads the result. The back
 * image on the left of the action bar finishes the hosting activity.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.widget.CustomWebView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.util.WebViewHeader;

public class HelpVideoWebFragment extends FragmentX {
    @BindView(R.id.__swipe_refresh)
    SwipeRefreshLayout _swipeRefreshLayout;

    @BindView(R.id.webview)
    CustomWebView _webView;

    /**
     * The argument key shared by buildPickIntent, which writes it, and loadWebView, which reads
     * it.
     */
    public static final String URL = "URL";

    public static Intent buildPickIntent(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);

        return ContainerActivity.buildIntent(context,
                HelpVideoWebFragment.class,
                bundle,
                ""
        );
    }

    @Override
    protected View addActionBarLeftView() {
        ImageView imageView = new ImageView(getContext());

        imageView.setBackgroundResource(R.mipmap.ic_back_white);

        return imageView;
    }

    @Override
    public void onAcitonBarLeftClick() {
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help_web_video, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        setActionBarTitle("帮助视频");

        loadWebView();
    }

    void loadWebView() {
        // The address comes from the arguments that buildPickIntent fills; without the URL key,
        // getString returns null.
        _webView.loadUrl(WebViewHeader.addUrlToken(getContext(), getArguments().getString(URL)));
    }
}
