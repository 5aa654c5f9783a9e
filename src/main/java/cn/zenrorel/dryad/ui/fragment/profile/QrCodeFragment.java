/*
 * Shows the logged-in user's avatar and name, plus a QR code built from the session's project ID.
 * It sits under a blue-gradient action bar whose back button finishes the host activity.
 * buildPickIntent produces the Intent that opens this fragment inside ContainerActivity.
 * onViewCreated must run ButterKnife.bind before it touches the three annotated views, because
 * they are null until then.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.User;
import cn.zenrorel.dryad.util.Helps;
import cn.zenrorel.dryad.util.Session;

public class QrCodeFragment extends FragmentX {
    @BindView(R.id.qr_code)
    ImageView _qrCode;
    @BindView(R.id._header)
    ImageView _header;
    @BindView(R.id._name)
    TextView _name;

    public static Intent buildPickIntent(Context context) {
        // Passes an empty Bundle and an empty string, because this fragment reads no arguments.
        return ContainerActivity.buildIntent(context, QrCodeFragment.class, new Bundle(), "");
    }


    @Override
    protected View addActionBarLeftView() {
        ImageView iv = new ImageView(getContext());
        // The back arrow is applied as the view's background, not as its image source.
        iv.setBackgroundResource(R.mipmap.ic_back_white);
        return iv;
    }


    @Override
    public void onAcitonBarLeftClick() {
        getActivity().finish();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qr_code, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        setActionBarTitle("我的二维码");
        setActionBarBackground(R.drawable.bg_blue_gradient_left);
        invisibaleTopLine();
        // The user and the project ID both come from the same Session.getInstance(getContext())
        // lookup.
        User user = Session.getInstance(getContext()).getUser();
        Helps.glideLoadImage(getContext(), user.headPicUrl, _header);
        _name.setText(user.name);
        // Any exception while encoding the project ID as a QR bitmap is printed and swallowed. The
        // avatar and name still show, and _qrCode is left without an image.
        try {
            _qrCode.setImageBitmap(
                    Helps.createQRCode(String.valueOf(Session.getInstance(getContext()).getProjectID()),
                            200));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
