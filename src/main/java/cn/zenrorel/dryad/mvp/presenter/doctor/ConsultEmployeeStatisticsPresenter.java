/*
 * Fetches statistics for one employee over a time range and forwards the result or error to the
 * view.
 */
package cn.zenrorel.dryad.mvp.presenter.doctor;

import android.content.Context;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.doctor.DoctorService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;

/**
 * The view type is raw, so reponseData receives the payload without a type check.
 */
public class ConsultEmployeeStatisticsPresenter extends BasePresenter<IViewCommon> {

    DoctorService _doctorService;

    public ConsultEmployeeStatisticsPresenter(Context context, IViewCommon view) {
        super(context, view);
        _doctorService = Creator.createWithToken(context, DoctorService.class);
    }

    /**
     * startTime and endTime pass through unchanged as strings; any format rule belongs to the
     * server and is not checked here.
     */
    public void getPortalEmployeeStatisticsInfo(long employeeId, String startTime, String endTime) {
        observable(_doctorService.getPortalEmployeeStatisticsInfo(employeeId, startTime, endTime))
                .subscribe(resp -> {
                    if (resp.isResponseSuccess()) {
                        _view.reponseData(resp.data);
                    } else {
                        _view.reponseFail(resp.getResponseError());
                    }
                });
    }
}
