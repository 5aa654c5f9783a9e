/*
 * Drives the forgotten-password screen in two steps. getIdentify asks the SMS service to send a
 * code to the phone number, then resetPwd sends the phone, the code and the new password to the
 * login service. Both services come from Creator.create, so neither call carries the token header.
 * Each answer goes either to its own view callback or to reponseFail with the response's error.
 */
package cn.zenrorel.dryad.mvp.presenter.main;

import android.content.Context;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.main.LoginService;
import cn.zenrorel.dryad.mvp.model.main.SmsService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewForgetPassword;

/**
 * Requests the SMS code and resets the password; both run before login, so without a token.
 */
public class ForgetPasswordPresenter extends BasePresenter<IViewForgetPassword> {

    LoginService _loginService;
    SmsService _smsService;

    public ForgetPasswordPresenter(Context context, IViewForgetPassword view) {
        super(context, view);
        _loginService = Creator.create(context, LoginService.class);
        _smsService = Creator.create(context, SmsService.class);
    }

    public void getIdentify(String phoneNo) {
        // The phone number is passed on as given, with no check here.
        observable(_smsService.getIdentify(phoneNo))
                .subscribe(response -> {
                    if (response.isResponseSuccess()) {
                        // The response data is handed to the view unchanged.
                        _view.reponseIdentify(response.data);
                    } else {
                        _view.reponseFail(response.getResponseError());
                    }
                });
    }

    /**
     * userType keeps ForgetParams' default of 1, the doctor.
     */
    public void resetPwd(String phoneNo, String identifyCode, String password) {
        // Only these three fields are filled in; every other ForgetParams field keeps its default.
        LoginService.ForgetParams forgetParams = new LoginService.ForgetParams();
        forgetParams.phoneNo = phoneNo;
        forgetParams.verifyCode = identifyCode;
        forgetParams.password = password;
        observable(_loginService.resetPwd(forgetParams))
                .subscribe(response -> {
                    if (response.isResponseSuccess()) {
                        _view.reponseReset(response.data);
                    } else {
                        _view.reponseFail(response.getResponseError());
                    }
                });
    }
}
