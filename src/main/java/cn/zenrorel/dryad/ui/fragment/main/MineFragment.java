/*
 * Shows the signed-in user's profile page: photo, name and address from the Session user, with
 * entries for settings, profile info, help, QR code and notices. updateView reads the session both
 * on view creation and on every resume, so changes made on other screens appear when the user
 * returns. The QR code and notice entries appear only when the session's project ID is not -1, and
 * profile info opens only when the project ID or the platform ID is not -1.
 */
package cn.zenrorel.dryad.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.widget.CircleImageView;
import cn.zenrorel.common.widget.ClickableTextView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.User;
import cn.zenrorel.dryad.ui.fragment.profile.HelpvideoFragment;
import cn.zenrorel.dryad.ui.fragment.profile.NoticeFragment;
import cn.zenrorel.dryad.ui.fragment.profile.ProfileInfoFragment;
import cn.zenrorel.dryad.ui.fragment.profile.QrCodeFragment;
import cn.zenrorel.dryad.ui.fragment.profile.SettingFragment;
import cn.zenrorel.dryad.util.Helps;
import cn.zenrorel.dryad.util.Session;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class MineFragment extends FragmentX {

    /**
     * Request code sent with the settings screen request.
     */
    public static final int REQUEST_CODE_SETTING = 1;

    @BindView(R.id.photo)
    CircleImageView _photo;
    @BindView(R.id.iv_sex)
    CircleImageView _sex;
    @BindView(R.id.name)
    TextView _name;
    @BindView(R.id.address)
    TextView _address;
    @BindView(R.id.qr_code)
    ClickableTextView _qrCode;
    @BindView(R.id.notice)
    ClickableTextView _notice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setActionBarTitle("我的");
        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    public void updateView() {
        User user = Session.getInstance(getContext()).getUser();
        // The sex icon is hidden on every update, whatever the user data holds.
        _sex.setVisibility(View.INVISIBLE);

        // Glide shows the default image until the head picture loads and caches the source and
        // resized image on disk.
        RequestOptions placeholderOptions = new RequestOptions()
                .fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(Helps.getDefaultImage(1, "M"))
                ;

        //load with glide
        Glide.with(getContext())
                .load(user.headFileUrl)
                .apply(placeholderOptions)
                .into(_photo);
        _name.setText(user.name);
        _address.setText(user.address);
        // A project ID of -1 hides both the QR code and the notice entries; any other value shows
        // both.
        if(Session.getInstance(getContext()).getProjectID().intValue()!=-1){
            _qrCode.setVisibility(View.VISIBLE);
        }else{
            _qrCode.setVisibility(View.GONE);
        }

        if(Session.getInstance(getContext()).getProjectID().intValue()!=-1){
            _notice.setVisibility(View.VISIBLE);
        }else{
            _notice.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.setting)
    void onSettingsClicked() {
        // Started through the host activity, so the result comes back to that activity's
        // onActivityResult rather than to this fragment's.
        getActivity().startActivityForResult(SettingFragment.buildPickIntent(getContext()), REQUEST_CODE_SETTING);
    }

    @OnClick(R.id.info_wrap)
    void onInfoClicked() {
        // Opens profile info if either ID differs from -1; with both at -1 the tap does nothing.
        if(Session.getInstance(getContext()).getProjectID().intValue()!=-1||Session.getInstance(getContext()).getPlatformID().intValue()!=-1){
            startActivity(ProfileInfoFragment.buildPickIntent(getContext()));
        }

    }

    @OnClick(R.id.help)
    void onHelpClicked() {
        startActivity(HelpvideoFragment.buildPickIntent(getContext()));
    }

    @OnClick(R.id.qr_code)
    void onQrCodeClicked() {
        startActivity(QrCodeFragment.buildPickIntent(getContext()));
    }

    @OnClick(R.id.notice)
    void onNoticeClicked() {
        startActivity(NoticeFragment.buildPickIntent(getContext()));
    }

}
