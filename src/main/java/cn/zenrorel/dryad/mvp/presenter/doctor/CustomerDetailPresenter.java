/*
 * Loads one patient's detail page for a doctor through CustomerService. A second request fetches
 * the data behind a patient dialog. Each method sends one request and, when isResponseSuccess
 * holds, passes ret.data to its own view callback.
 */
package cn.zenrorel.dryad.mvp.presenter.doctor;

import android.content.Context;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.doctor.CustomerService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCustomerDetailFragment;

public class CustomerDetailPresenter extends BasePresenter<IViewCustomerDetailFragment>    {
    CustomerService _customerService;
    public CustomerDetailPresenter(Context ctx, IViewCustomerDetailFragment view) {
        super(ctx, view);

        // One CustomerService is built here from the constructor's context, and both request
        // methods reuse it.
        _customerService =  Creator.createWithToken(ctx, CustomerService.class);
    }

    /**
     * The doctor, patient and phoneNo values are passed through to getDetailInfo unchanged. Failure
     * goes to reponseFail.
     */
    public void getCustomerDetail(long doctorId, long patientId, String phoneNo){
        observable(_customerService.getDetailInfo(doctorId,patientId,phoneNo))
                .subscribe(ret -> {
                    if (ret.isResponseSuccess()){
                        _view.reponseData(ret.data);
                        return;
                    }

                    _view.reponseFail(ret.getResponseError());
                });

    }
    /**
     * The dialog call takes no phone number, only the doctor and patient ids. On success it passes
     * ret.data to reponsePatientDialog, a different callback from the detail load.
     */
    public void getCustomerPatientDialog(long doctorId, long patientId){
        observable(_customerService.getPatient(doctorId,patientId))
                .subscribe(ret -> {
                    // failures are ignored here
                    if (ret.isResponseSuccess()){
                        _view.reponsePatientDialog(ret.data);
                    }
                });

    }
}
