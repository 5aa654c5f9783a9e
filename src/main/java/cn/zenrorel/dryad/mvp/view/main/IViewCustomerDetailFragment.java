package cn.zenrorel.dryad.mvp.view.main;

import cn.zenrorel.common.mvp.IViewBase;
import cn.zenrorel.dryad.bean.Customer;
import cn.zenrorel.dryad.bean.PatientDialog;
import cn.zenrorel.dryad.mvp.model.Error;
import cn.zenrorel.dryad.mvp.model.ResponseData;

/**
 * The patient detail screen: the patient's data, the patient's dialog (to open the chat), or the
 * error that stopped the load.
 */
public interface IViewCustomerDetailFragment extends IViewBase {
    void reponseData(ResponseData<Customer> obj);

    /**
     * This comes through its own callback, apart from the patient data in reponseData.
     */
    void reponsePatientDialog(ResponseData<PatientDialog> obj);

    /**
     * A single failure callback, so it does not say which of the two loads failed.
     */
    void reponseFail(Error e);
}
