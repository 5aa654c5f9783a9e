/*
 * Drives phone-number binding: getIdentify requests an SMS code and changePhoneNo submits it with
 * the new number. Both report to one IViewCommon<String> view.
 */
package cn.zenrorel.dryad.mvp.presenter.doctor;

import android.content.Context;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.main.LoginService;
import cn.zenrorel.dryad.mvp.model.main.SmsService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;

public class BindingFragmentPresenter extends BasePresenter<IViewCommon<String>> {

    LoginService _loginService;
    SmsService _smsService;

    public BindingFragmentPresenter(Context context, IViewCommon<String> view) {
        super(context, view);
        _loginService = Creator.createWithToken(context, LoginService.class);
        _smsService = Creator.create(context, SmsService.class);
    }

    /**
     * id and userType are turned into strings for the path, and userType also overrides the
     * ForgetParams default of 1; password is left null, so the body carries only number, code and
     * type.
     */
    public void changePhoneNo(long id, int userType, String identifyCode, String phoneNo) {
        LoginService.ForgetParams forgetParams = new LoginService.ForgetParams();
        forgetParams.verifyCode = identifyCode;
        forgetParams.userType = userType;
        forgetParams.phoneNo = phoneNo;
        observable(_loginService.changePhoneNo(String.valueOf(id), String.valueOf(userType), forgetParams))
                .subscribe(response -> {
                    if (response.isResponseSuccess()) {
                        _view.reponseData(response.data);
                    } else {
                        _view.reponseFail(response.getResponseError());
                    }
                });
    }

    /**
     * Only failure is reported; a successful request makes no view callback, so the view cannot
     * wait on reponseData here.
     */
    public void getIdentify(String phoneNo) {
        observable(_smsService.getIdentify(phoneNo))
                .subscribe(response -> {
                    if (!response.isResponseSuccess()) {
                        _view.reponseFail(response.getResponseError());
                    }
                });
    }
}
