/*
 * Collects a phone number and a password, requires both to be non-empty, and asks LoginPresenter
 * to log in, with a progress dialog open until the presenter calls back. On success the returned
 * Core goes into the session, the phone is remembered for the next visit, the IM user is set and
 * the push device is bound to the user id. The hosting activity is then told through
 * RestStateCallback.onUserLogged. On failure the dialog closes and the error hint is shown. The
 * presenter is created in onCreate, before the views are bound in onViewCreated.
 */
package cn.zenrorel.dryad.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.app.RestStateCallback;
import cn.zenrorel.common.util.Settings;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.Core;
import cn.zenrorel.dryad.mvp.model.Error;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.main.LoginPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;
import cn.zenrorel.dryad.ui.fragment.profile.AgreementFragment;
import cn.zenrorel.dryad.ui.fragment.profile.ForgetPasswordFragment;
import cn.zenrorel.dryad.util.Session;
import cn.zenrorel.dryad.util.im.AppHelp;
import cn.zenrorel.dryad.util.im.ImCache;

/**
 * Login screen: phone and password; a success keeps the session and tells the activity.
 */
public class LoginFragment extends FragmentX implements IViewCommon<Core> {
    @BindView(R.id.phone)
    EditText _phone;
    @BindView(R.id.password)
    EditText _password;

    LoginPresenter _loginPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _loginPresenter = new LoginPresenter(getContext(), this);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setActionBarTitle("登录");
        String phone = Settings.getInstance(getContext()).getPhoneNumber();
        // The saved phone pre-fills only on a fresh start. After recreation the EditText restores
        // what the user had typed.
        if (savedInstanceState == null && !TextUtils.isEmpty(phone)) {
            _phone.setText(phone);
        }
    }

    @OnClick(R.id.login)
    void onLoginClicked() {
        // The phone is trimmed but the password is not, so spaces in a password are sent as typed.
        String phone = _phone.getText().toString().trim();
        String password = _password.getText().toString();
        // The phone is checked first: with both fields empty, only the phone prompt is shown.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog("正在登录...");
            _loginPresenter.login(phone, password);
        }
    }

    @OnClick(R.id.forget_password)
    void onForgetPasswordClicked() {
        startActivity(ForgetPasswordFragment.buildPickIntent(getContext()));
    }

    @OnClick(R.id.agreement)
    void onAgreementClicked() {
        startActivity(AgreementFragment.buildPickIntent(getContext()));
    }

    @Override
    public void reponseData(ResponseData<Core> obj) {
        dismissProgressDialog();
        Core core = obj.data;
        Session.getInstance(getContext()).setCore(core);
        // Stores the phone as it reads when the answer arrives, trimmed the same way as the one
        // sent.
        Settings.getInstance(getContext()).setPhoneNumber(_phone.getText().toString().trim());
        ImCache.getInstance().setUser(core.doctorVO);
        AppHelp.getInstance().bindPushDevice(getContext(), core.userId);
        Activity activity = getActivity();
        // Only a host that implements RestStateCallback, as MainActivity does, is told. Any other
        // host stays on this screen with the session already set.
        if (activity instanceof RestStateCallback) {
            ((RestStateCallback) activity).onUserLogged();
        }
    }

    @Override
    public void reponseFail(Error error) {
        dismissProgressDialog();
        Toast.makeText(getContext(), error.getErrorHint(), Toast.LENGTH_SHORT).show();
    }
}
