package cn.zenrorel.dryad.mvp.presenter.doctor;

import android.content.Context;

import cn.zenrorel.dryad.bean.Customer;
import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.doctor.CustomerService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;

/**
 * Presenter for searching customers by key, delivering a Customer array to the view.
 */
public class CustomerSeacherPresenter extends BasePresenter<IViewCommon<Customer[]>>  {
    CustomerService _customerService;
    public CustomerSeacherPresenter(Context ctx, IViewCommon<Customer[]> view) {
        super(ctx, view);

        _customerService =  Creator.createWithToken(ctx, CustomerService.class);
    }

    /**
     * The employeeId and key values are passed to the search call unchanged. A success hands the data
     * to reponseData, and a failure goes to reponseFail.
     */
    public void searchCustomer(long employeeId,String key){

        observable(_customerService.search(employeeId,key))
                .subscribe(ret -> {
                    if (ret.isResponseSuccess()){
                        _view.reponseData(ret.data);
                        return;
                    }

                    _view.reponseFail(ret.getResponseError());
                });

    }

}
