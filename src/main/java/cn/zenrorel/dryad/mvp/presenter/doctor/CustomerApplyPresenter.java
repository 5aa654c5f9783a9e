/*
 * Drives the doctor's screen for patient applications. It loads the pending applications for a
 * doctor, accepts one by id and deletes one by id. Each of these is a single DoctorService request
 * whose response is checked with isResponseSuccess and sent to one of two view callbacks. All
 * three methods share the view passed to the constructor and the one service built there.
 */
package cn.zenrorel.dryad.mvp.presenter.doctor;

import android.content.Context;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.doctor.DoctorService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCustomerApplyFragment;
import cn.zenrorel.dryad.mvp.view.main.IViewCustomerApplyFragmentNew;

public class CustomerApplyPresenter extends BasePresenter<IViewCustomerApplyFragment>  {
    DoctorService _doctorService;
    public CustomerApplyPresenter(Context ctx, IViewCustomerApplyFragment view) {
        super(ctx, view);

        // The service is built with Creator.createWithToken from the same context, and all three
        // request methods share it.
        _doctorService =  Creator.createWithToken(ctx, DoctorService.class);
    }

    /**
     * The doctorId goes straight to getApplyList. On success the data in ret.data reaches
     * reponseData; on failure the error reaches reponseFail.
     */
    public void getCustomerData(long doctorId){
        observable(_doctorService.getApplyList(doctorId))
                .subscribe(ret -> {
                    if (ret.isResponseSuccess()){
                        _view.reponseData(ret.data);
                        return;
                    }

                    _view.reponseFail(ret.getResponseError());
                });

    }
    /**
     * A successful accept goes to reponseApply instead of reponseData, so the view can tell an
     * accept result from a list load. Failures from both methods share reponseFail.
     */
    public void accpetApply(long applyId){
        observable(_doctorService.accpet(applyId))
                .subscribe(ret -> {
                    if (ret.isResponseSuccess()){
                        _view.reponseApply(ret.data);
                        return;
                    }

                    _view.reponseFail(ret.getResponseError());
                });
    }

    /**
     * The view must also implement IViewCustomerApplyFragmentNew, since both outcomes cast to it.
     * The position argument is only passed back on success, so the view can find the row it removed.
     */
    public void deleteApply(int position, long applyId){
        observable(_doctorService.deleteApply(applyId))
                .subscribe(ret -> {
                    if (ret.isResponseSuccess()){
                        ((IViewCustomerApplyFragmentNew)_view).deleteApplySucess(ret.data, position);
                        return;
                    }

                    ((IViewCustomerApplyFragmentNew)_view).deleteApplyFail(ret.getResponseError());
                });
    }
}
