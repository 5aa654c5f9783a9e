/*
 * Backs the doctor's patient list screen. It chains a paged patient-list request with a request
 * for the pending-application count, and separately fetches the IM group's member count.
 * DoctorService and ImService are each created once in the constructor and reused by both methods.
 */
package cn.zenrorel.dryad.mvp.presenter.doctor;

import android.content.Context;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.doctor.DoctorService;
import cn.zenrorel.dryad.mvp.model.doctor.ImService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCustomerFragment;

public class CustomerPresenter extends BasePresenter<IViewCustomerFragment> {
    DoctorService _doctorService;
    ImService _imService;
    public CustomerPresenter(Context ctx, IViewCustomerFragment view) {
        super(ctx, view);

        _doctorService =  Creator.createWithToken(ctx, DoctorService.class);
        _imService = Creator.createWithToken(ctx, ImService.class);
    }

    /**
     * pageNo is an int and pageSize a long. Both go to getPatientsListForDoctor unchanged,
     * together with employeeId.
     */
    public void getCustomerData(long employeeId,int pageNo,long pageSize){
        observable(_doctorService.getPatientsListForDoctor(employeeId, pageNo, pageSize))
                .doOnNext(ret -> {
                    // The list is shown only on success, and a failed list is not reported. The
                    // chain still moves on to the count request, because switchMap runs for each
                    // emitted result.
                    if (ret.isResponseSuccess()){
                        _view.reponseData(ret.data);
                    }
                })
                // after the patient list, load the pending apply count
                .switchMap(t -> observable(_doctorService.getPatientsApply(employeeId)))
                .subscribe(ret -> {
                    // A null result is dropped without any view call.
                    if (ret == null) return;
                    if (ret.isResponseSuccess()){
                        // The count sits one level deeper, in ret.data.data. A null count is shown
                        // as 0, so a missing value displays as 0 pending applications.
                        _view.reponseApplyCount(ret.data.data == null ? 0 : ret.data.data);
                        return;
                    }

                    // Only the count request's failure reaches reponseFail here; the list
                    // request's failure never does.
                    _view.reponseFail(ret.getResponseError());
                });

    }

    public void getGroupMemberCount() {
        observable(_imService.getGroupMemberCount())
                .subscribe(ret -> {
                    // A failure is ignored here, and only a successful count reaches
                    // reponseGroupMemberCount.
                    if (ret.isResponseSuccess()){
                        _view.reponseGroupMemberCount(ret.data);
                    }
                });
    }
}
