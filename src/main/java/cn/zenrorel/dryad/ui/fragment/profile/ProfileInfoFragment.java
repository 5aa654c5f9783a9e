/*
 * Shows the signed-in doctor's profile from the session user and lets them edit the free-text info
 * and two visibility switches. Edits go through ProfileInfoPresenter; each success callback
 * updates the cached User and writes it back to Session, and each switch failure redraws the
 * switches from that cached value. Tapping the photo opens ProfileHeaderImageFragment, and a
 * RESULT_OK from it starts a fresh fetch whose answer, in reponseData, replaces the user and
 * redraws every field.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.widget.CircleImageView;
import cn.zenrorel.common.widget.ClickableItemView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.User;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.model.doctor.DoctorService;
import cn.zenrorel.dryad.mvp.presenter.doctor.ProfileInfoPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewDoctorInfoFragment;
import cn.zenrorel.dryad.util.Helps;
import cn.zenrorel.dryad.util.Session;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zcw.togglebutton.ToggleButton;

public class ProfileInfoFragment extends FragmentX implements IViewDoctorInfoFragment {

    /**
     * Request code for the avatar screen, which reports RESULT_OK only after an upload succeeded.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 0x01;

    /**
     * Obtained in onCreate and used to hide the keyboard when the info field loses focus.
     */
    private InputMethodManager _inputMethodManager;

    @BindView(R.id.photo)
    CircleImageView _headerPhoto;
    @BindView(R.id.name)
    TextView _name;
    @BindView(R.id.birth)
    ClickableItemView _birth;
    @BindView(R.id.sex)
    ClickableItemView _sex;
    @BindView(R.id.company)
    ClickableItemView _company;
    @BindView(R.id.department)
    ClickableItemView _department;
    @BindView(R.id.job)
    ClickableItemView _job;
    @BindView(R.id.ed_info)
    EditText _edInfo;
    @BindView(R.id.toggleButton_info)
    ToggleButton _toggleButtonInfo;
    @BindView(R.id.toggleButton_name)
    ToggleButton _toggleButtonName;

    /**
     * Local copy of the session user that updateView draws from; changes made here are saved back
     * with Session.setUser.
     */
    User user;
    ProfileInfoPresenter _profileInfoPresenter;

    /**
     * Opens this fragment in ContainerActivity with an empty argument bundle.
     */
    public static Intent buildPickIntent(Context context) {
        return ContainerActivity.buildIntent(context, ProfileInfoFragment.class, new Bundle(), "");
    }

    @Override
    protected View addActionBarLeftView() {
        ImageView ivLeft = new ImageView(getContext());
        ivLeft.setBackgroundResource(R.mipmap.ic_back_white);
        return ivLeft;
    }

    @Override
    public void onAcitonBarLeftClick() {
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _profileInfoPresenter = new ProfileInfoPresenter(getContext(), this);
        _inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_info, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setActionBarTitle("设置");
        _birth.setTitle("生日");
        _sex.setTitle("性别");
        _company.setTitle("单位");
        _department.setTitle("科室");
        _job.setTitle("职称");
        // The name and detail rows only display values; among the views here, only the photo,
        // through onHeadClicked, starts another screen.
        _name.setClickable(false);
        _birth.setClickable(false);
        _sex.setClickable(false);
        _job.setClickable(false);
        _company.setClickable(false);
        _department.setClickable(false);

        user = Session.getInstance(getContext()).getUser();
        // The first draw uses only the cached session user; no request is sent until the avatar
        // screen returns RESULT_OK.
        updateView();
    }

    void loadData() {
        // The session user is re-read first, then the presenter fetches by doctor id, and
        // reponseData or reponseFail follows.
        user = Session.getInstance(getContext()).getUser();
        _profileInfoPresenter.getInfo(Session.getInstance(getContext()).getDocInfoDocId());
    }

    void updateView() {


        // Centered fit with full disk caching; the placeholder shows until the avatar URL loads.
        RequestOptions myOptions = new RequestOptions().fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(Helps.getDefaultImage(1, "M"));

        Glide.with(getContext())
                .load(user.headFileUrl)
                .apply(myOptions)
                .into(_headerPhoto);
        _birth.setValue(user.birthday);
        _sex.setValue(Helps.getSexString(user.sex));
        _name.setText(user.name);
        _company.setValue(user.org);
        _department.setValue(user.department);
        _job.setValue(user.titlesDesc);
        _edInfo.setText(user.baseInfo);
        setToggle();
        setEditInfo();
    }

    private void setToggle() {
        // A flag of 1 draws the switch off and any other value draws it on; for example, showName
        // 1 shows the name switch off, and turning it on sends 0.
        if (user.showBaseInfo == 1) {
            _toggleButtonInfo.setToggleOff();
        } else {
            _toggleButtonInfo.setToggleOn();
        }
        if (user.showName == 1) {
            _toggleButtonName.setToggleOff();
        } else {
            _toggleButtonName.setToggleOn();
        }
        _toggleButtonInfo.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Sends the new flag, the opposite of the toggle as drawn above; the success
                // callback then flips the cached flag to the same value.
                _profileInfoPresenter.updateShowBaseInfo(on ? 0 : 1);
            }
        });
        _toggleButtonName.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Same mapping as the info switch, applied to showName.
                _profileInfoPresenter.updateShowName(on ? 0 : 1);
            }
        });
    }

    private void setEditInfo() {
        _edInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Saving happens only when focus leaves the field, not on each keystroke; the text
                // goes out with the doctor id from Session, then the keyboard is hidden.
                if (!hasFocus) {
                    DoctorService.DocInfoParams params = new DoctorService.DocInfoParams();
                    params.baseInfo = _edInfo.getText().toString();
                    params.employeeId = Session.getInstance(getContext()).getDocInfoDocId();
                    _profileInfoPresenter.saveBaseInfo(params);
                    _inputMethodManager.hideSoftInputFromWindow(_edInfo.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                // loading() starts the loading state that reponseData or reponseFail later ends.
                loading();
                loadData();
            }
        }
    }

    @OnClick(R.id.photo)
    void onHeadClicked() {
        startActivityForResult(ProfileHeaderImageFragment.buildIntent(getContext()), REQUEST_CODE_TAKE_PHOTO);
    }

    @Override
    public void reponseData(ResponseData<User> obj) {
        loadingOk();
        // A response without data ends loading but leaves the user and the screen as they were.
        if (obj.data != null) {
            user = obj.data;
            Session.getInstance(getContext()).setUser(user);
            updateView();
        }
    }

    @Override
    public void reponseSaveBaseSuccess() {
        // Reads the field again when the save succeeds, rather than reusing the text that was
        // sent.
        user.baseInfo = _edInfo.getText().toString();
        Session.getInstance(getContext()).setUser(user);
    }

    @Override
    public void reponseUpdateShowNameSuccesss() {
        // Flips the flag, so 1 becomes 0 and any other value becomes 1, matching the value the
        // switch sent.
        user.showName = user.showName == 1 ? 0 : 1;
        Session.getInstance(getContext()).setUser(user);
    }

    @Override
    public void reponseUpdateShowNameFail() {
        // The cached flag is unchanged, so redrawing the switches puts the tapped one back.
        setToggle();
    }

    @Override
    public void reponseUpdateShowInfoSuccesss() {
        // The same flip as for showName, applied to showBaseInfo.
        user.showBaseInfo = user.showBaseInfo == 1 ? 0 : 1;
        Session.getInstance(getContext()).setUser(user);
    }

    @Override
    public void reponseUpdateShowInfoFail() {
        // The cached flag is unchanged, so redrawing the switches puts the tapped one back.
        setToggle();
    }

    @Override
    public void reponseFail(cn.zenrorel.dryad.mvp.model.Error error) {
        // Ends the loading state that loading() started; the user and the screen stay unchanged.
        loadfail();
    }
}
