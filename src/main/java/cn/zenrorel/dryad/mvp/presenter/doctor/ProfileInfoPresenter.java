/*
 * Backs the doctor profile screen, using one token-carrying DoctorService for every call. getInfo
 * loads a doctor by the id the caller gives. saveBaseInfo reports success only. The two flag
 * updates take the doctor id from Session instead of from the caller, so the session must already
 * hold the profile's doctor id when they run. Each flag update has its own success and fail
 * callbacks, and these carry no error details.
 */
package cn.zenrorel.dryad.mvp.presenter.doctor;

import android.content.Context;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.doctor.DoctorService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewDoctorInfoFragment;
import cn.zenrorel.dryad.util.Session;

/**
 * Loads the doctor's profile, saves the intro text and sets the two visibility flags of the
 * session's profile employee.
 */
public class ProfileInfoPresenter extends BasePresenter<IViewDoctorInfoFragment> {

    DoctorService _doctorService;

    public ProfileInfoPresenter(Context context, IViewDoctorInfoFragment view) {
        super(context, view);
        _doctorService = Creator.createWithToken(context, DoctorService.class);
    }

    public void getInfo(long doctorId) {
        // Unlike the flag updates, this call uses the caller's id rather than the one held in
        // Session.
        observable(_doctorService.getDoctorInfo(doctorId))
                .subscribe(response -> {
                    if (response.isResponseSuccess()) {
                        _view.reponseData(response.data);
                    } else {
                        _view.reponseFail(response.getResponseError());
                    }
                });
    }

    /**
     * A failed save is not reported: the view would blank the whole screen for it.
     */
    public void saveBaseInfo(DoctorService.DocInfoParams params) {
        observable(_doctorService.saveBaseInfo(params))
                .subscribe(response -> {
                    if (response.isResponseSuccess()) {
                        _view.reponseSaveBaseSuccess();
                    }
                });
    }

    public void updateShowName(int newStatus) {
        // The new status is passed through unchecked; on failure the view is told only that the
        // update failed, with no error from the response.
        observable(_doctorService.updateShowName(Session.getInstance(_context).getDocInfoDocId(), newStatus))
                .subscribe(response -> {
                    if (response.isResponseSuccess()) {
                        _view.reponseUpdateShowNameSuccesss();
                    } else {
                        _view.reponseUpdateShowNameFail();
                    }
                });
    }

    public void updateShowBaseInfo(int newStatus) {
        // This works like updateShowName, but on the second flag and with its own pair of view
        // callbacks.
        observable(_doctorService.updateShowBaseInfo(Session.getInstance(_context).getDocInfoDocId(), newStatus))
                .subscribe(response -> {
                    if (response.isResponseSuccess()) {
                        _view.reponseUpdateShowInfoSuccesss();
                    } else {
                        _view.reponseUpdateShowInfoFail();
                    }
                });
    }
}
