package cn.zenrorel.dryad.mvp.view.main;

import java.util.ArrayList;

import cn.zenrorel.common.mvp.IViewBase;
import cn.zenrorel.dryad.bean.Customer;
import cn.zenrorel.dryad.mvp.model.Error;
import cn.zenrorel.dryad.mvp.model.ResponseData;

/**
 * The patient list: the patients, the pending-apply count and the group's member count.
 */
public interface IViewCustomerFragment extends IViewBase {
    void reponseData(ResponseData<ArrayList<Customer>> obj);

    /**
     * A plain count rather than a response. The view decides whether to show it.
     */
    void reponseApplyCount(int count);

    /**
     * The member count arrives wrapped in its response, unlike the apply count.
     */
    void reponseGroupMemberCount(ResponseData<Long> obj);

    void reponseFail(Error error);
}
