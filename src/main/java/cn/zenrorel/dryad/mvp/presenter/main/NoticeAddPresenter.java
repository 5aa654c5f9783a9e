/*
 * Sends a new notice through the token-carrying DoctorService, then reports either a bare success
 * or a failure text to the view.
 */
package cn.zenrorel.dryad.mvp.presenter.main;

import android.content.Context;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.Error;
import cn.zenrorel.dryad.mvp.model.doctor.DoctorService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewNoticeAddFragment;

/**
 * Sends a new notice.
 */
public class NoticeAddPresenter extends BasePresenter<IViewNoticeAddFragment> {

    DoctorService _doctorService;

    public NoticeAddPresenter(Context context, IViewNoticeAddFragment view) {
        super(context, view);
        _doctorService = Creator.createWithToken(context, DoctorService.class);
    }

    public void addNotice(DoctorService.AddNoticeParam param) {
        observable(_doctorService.noticeAdd(param))
                .subscribe(response -> {
                    if (response.isResponseSuccess()) {
                        _view.reponseData();
                    } else {
                        // When the response carries no error object, the view gets a fixed
                        // fallback text instead, so a failure still produces a message.
                        Error error = response.getResponseError();
                        _view.reponseFail(error == null ? "发送失败" : error.getErrorHint());
                    }
                });
    }
}
