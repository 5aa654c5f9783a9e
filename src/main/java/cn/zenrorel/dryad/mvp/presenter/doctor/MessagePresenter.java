/*
 * Fetches the member count of the doctor's patient group chat through the token-carrying IM
 * service, then passes either the count or the response's error to the view.
 */
package cn.zenrorel.dryad.mvp.presenter.doctor;

import android.content.Context;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.doctor.ImService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;

/**
 * Presenter of the Messages tab: the member count of the doctor's patient group chat.
 */
public class MessagePresenter extends BasePresenter<IViewCommon<Long>> {
    ImService _imService;

    public MessagePresenter(Context ctx, IViewCommon<Long> view) {
        super(ctx, view);
        _imService = Creator.createWithToken(ctx, ImService.class);
    }

    public void getGroupMemberCount() {
        observable(_imService.getGroupMemberCount())
                .subscribe(ret -> {
                    // A success hands over the data and returns early; any other response reaches
                    // reponseFail with its error.
                    if (ret.isResponseSuccess()) {
                        _view.reponseData(ret.data);
                        return;
                    }
                    _view.reponseFail(ret.getResponseError());
                });
    }
}
