/*
 * Submits one question ID together with the session's platform ID to ImService.receiveQuestion and
 * reports the server's result or error to the view.
 */
package cn.zenrorel.dryad.mvp.presenter.doctor;

import android.content.Context;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.doctor.ImService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;
import cn.zenrorel.dryad.util.Session;

public class ConsultTakingPresenter extends BasePresenter<IViewCommon> {

    ImService mImService;

    public ConsultTakingPresenter(Context context, IViewCommon view) {
        super(context, view);
        mImService = Creator.createWithToken(context, ImService.class);
    }

    /**
     * qId is passed on unchanged with no null or empty check; the platform ID must be in Session,
     * or intValue() throws first.
     */
    public void receiveQuestion(String qId) {
        observable(mImService.receiveQuestion(qId, Session.getInstance(_context).getPlatformID().intValue()))
                .subscribe(response -> {
                    if (response.isResponseSuccess()) {
                        _view.reponseData(response.data);
                    } else {
                        _view.reponseFail(response.getResponseError());
                    }
                });
    }
}
