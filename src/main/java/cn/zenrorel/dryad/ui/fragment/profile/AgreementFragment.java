/*
 * Shows the user service agreement page. initView inflates its layout, and the action bar gets a
 * back icon whose click finishes the host activity. onViewCreated binds views and sets the
 * agreement title. The page content comes from the layout, and the fragment adds only the title
 * and the back behaviour. buildPickIntent gives callers the Intent that opens it through
 * ContainerActivity with an empty Bundle.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.dryad.R;

public class AgreementFragment extends FragmentX {

    @Override
    protected View addActionBarLeftView(){
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.mipmap.ic_back_white);
        return imageView;
    }

    @Override
    public void onAcitonBarLeftClick(){
        getActivity().finish();
    }

    public static Intent buildPickIntent(Context context) {
        return ContainerActivity.buildIntent(context, AgreementFragment.class, new Bundle(), "");
    }

    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_agreement,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        ButterKnife.bind(this,view);

        setActionBarTitle("心呼吸医生端用户服务协议");
    }

}
