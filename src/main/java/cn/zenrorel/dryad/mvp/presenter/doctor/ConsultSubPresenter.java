/*
 * Requests two paged question lists from ImService for the platform held in the session and passes
 * each result or error to the view.
 */
package cn.zenrorel.dryad.mvp.presenter.doctor;

import android.content.Context;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.doctor.ImService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;
import cn.zenrorel.dryad.util.Session;

public class ConsultSubPresenter extends BasePresenter<IViewCommon> {

    ImService mImService;

    public ConsultSubPresenter(Context context, IViewCommon view) {
        super(context, view);
        mImService = Creator.createWithToken(context, ImService.class);
    }

    /**
     * The platform ID is read from Session on every call; if it is null, intValue() throws before
     * any request is made.
     */
    public void receiveableQuestion(int pageNo, int pageSize) {
        observable(mImService.receiveableQuestion(Session.getInstance(_context).getPlatformID().intValue(), pageNo, pageSize))
                .subscribe(response -> {
                    if (response.isResponseSuccess()) {
                        _view.reponseData(response.data);
                    } else {
                        _view.reponseFail(response.getResponseError());
                    }
                });
    }

    /**
     * Results reach the same reponseData and reponseFail as receiveableQuestion, with nothing
     * marking which list they belong to.
     */
    public void receivedQuestion(int pageNo, int pageSize) {
        observable(mImService.receivedQuestion(Session.getInstance(_context).getPlatformID().intValue(), pageNo, pageSize))
                .subscribe(response -> {
                    if (response.isResponseSuccess()) {
                        _view.reponseData(response.data);
                    } else {
                        _view.reponseFail(response.getResponseError());
                    }
                });
    }
}
