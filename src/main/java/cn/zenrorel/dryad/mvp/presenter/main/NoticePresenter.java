/*
 * Fetches the doctor's notice list in one request through the token-carrying DoctorService and
 * hands a successful, non-null answer to the view.
 */
package cn.zenrorel.dryad.mvp.presenter.main;

import android.content.Context;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.doctor.DoctorService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewNoticeFragment;

/**
 * Loads the doctor's notices in one page; a failure or an empty answer leaves the list as it is.
 */
public class NoticePresenter extends BasePresenter<IViewNoticeFragment> {
    /**
     * A single huge page starting at page 1 fetches every notice at once; any notices beyond 10000
     * would not be returned.
     */
    static final int PAGE_SIZE = 10000;

    DoctorService _doctorService;

    public NoticePresenter(Context context, IViewNoticeFragment view) {
        super(context, view);
        _doctorService = Creator.createWithToken(context, DoctorService.class);
    }

    public void getList() {
        observable(_doctorService.noticeList(1, PAGE_SIZE))
                .subscribe(response -> {
                    // Both checks must pass. A null payload is skipped, but a non-null payload
                    // that is empty is still passed on.
                    if (response.isResponseSuccess() && response.data.data != null) {
                        _view.reponseData(response.data);
                    }
                });
    }
}
