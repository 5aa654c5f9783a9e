package cn.zenrorel.dryad.mvp.presenter.main;

import android.content.Context;

import cn.zenrorel.dryad.bean.Core;
import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.main.LoginService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;

/**
 * Logs a doctor in; the call carries no token, since there is none yet.
 */
public class LoginPresenter extends BasePresenter<IViewCommon<Core>> {

    /**
     * The doctor's user type, as ForgetParams and the phone binding also send it.
     */
    public static final int USER_TYPE_DOCTOR = 1;

    LoginService _loginService;

    public LoginPresenter(Context context, IViewCommon<Core> view) {
        super(context, view);
        // Token-less client: there is no token before login.
        _loginService = Creator.create(context, LoginService.class);
    }

    public void login(String phoneNo, String password) {
        LoginService.LoginParams loginParams = new LoginService.LoginParams();
        // Every login here is sent as a doctor.
        loginParams.userType = USER_TYPE_DOCTOR;
        loginParams.phoneNo = phoneNo;
        loginParams.password = password;
        observable(_loginService.login(loginParams))
                .subscribe(response -> {
                    // On success the view gets the Core data; anything else is reported as a
                    // failure.
                    if (response.isResponseSuccess()) {
                        _view.reponseData(response.data);
                    } else {
                        _view.reponseFail(response.getResponseError());
                    }
                });
    }
}
