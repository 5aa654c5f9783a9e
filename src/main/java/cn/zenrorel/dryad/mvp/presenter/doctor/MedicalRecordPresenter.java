/*
 * Fetches a patient's medical records as a MedicalRecord array for a common list view, with one
 * MedicalRecordService request per call.
 */
package cn.zenrorel.dryad.mvp.presenter.doctor;

import android.content.Context;

import cn.zenrorel.dryad.bean.MedicalRecord;
import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.doctor.MedicalRecordService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;

public class MedicalRecordPresenter extends BasePresenter<IViewCommon<MedicalRecord[]>>{
    MedicalRecordService _medicalRecordService;
    public MedicalRecordPresenter(Context ctx, IViewCommon<MedicalRecord[]> view) {
        super(ctx, view);

        // The service is built once per presenter from the constructor's context, and every call
        // to getMedicalRecordList reuses it.
        _medicalRecordService =  Creator.createWithToken(ctx, MedicalRecordService.class);
    }
    /**
     * Records are looked up by phone number and employeeId. A success goes to reponseData, and a
     * failure to reponseFail.
     */
    public void getMedicalRecordList(String tel,long employeeId){
        // The phone number is passed first and employeeId second, the same order getList takes.
        observable(_medicalRecordService.getList(tel,employeeId))
                .subscribe(ret -> {
                    if (ret.isResponseSuccess()){
                        _view.reponseData(ret.data);
                        return;
                    }

                    _view.reponseFail(ret.getResponseError());
                });

    }
}
