package cn.zenrorel.dryad.mvp.view.main;

import cn.zenrorel.common.mvp.IViewBase;
import cn.zenrorel.dryad.bean.CustomerApplyInfo;
import cn.zenrorel.dryad.mvp.model.Error;
import cn.zenrorel.dryad.mvp.model.ResponseData;

/**
 * The bind applies of patients: the list and the result of accepting one.
 */
public interface IViewCustomerApplyFragment extends IViewBase {
    void reponseData(ResponseData<CustomerApplyInfo[]> obj);

    /**
     * The answer to accepting one apply, kept apart from the list answer in reponseData.
     */
    void reponseApply(ResponseData<String> obj);

    void reponseFail(Error error);
}
