/*
 * Shows a web page inside the FragmentX action-bar frame. The fragment inflates a layout holding a
 * CustomWebView and binds it once the view exists. It then sets the title to "About us" and loads
 * Config.ABOUT_US_URL after passing it through WebViewHeader.addUrlToken with the context. Callers
 * open the page with the Intent from buildPickIntent, and the back icon in the action bar finishes
 * the host activity.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import cn.zenrorel.dryad.util.Config;
import cn.zenrorel.dryad.util.WebViewHeader;

public class AboutFragment extends FragmentX {

    /**
     * Filled by ButterKnife.bind in onViewCreated, so it is null before that call and after the
     * bindings are cleared.
     */
    @BindView(R.id.web_view)
    CustomWebView _webView;


    @Override
    protected View addActionBarLeftView(){
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.mipmap.ic_back_white);
        return imageView;
    }

    @Override
    public void onAcitonBarLeftClick(){
        // Finishes the whole host activity, not only this fragment.
        getActivity().finish();
    }

    public static Intent buildPickIntent(Context context) {
        return ContainerActivity.buildIntent(context, AboutFragment.class, new Bundle(), "");
    }

    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_about,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Must run before _webView is used two lines down, or the field is still null there.
        ButterKnife.bind(this,view);

        setActionBarTitle("关于我们");
        _webView.loadUrl(WebViewHeader.addUrlToken(getContext(), Config.ABOUT_US_URL));
    }

}
