package cn.zenrorel.dryad.mvp.view.main;

import cn.zenrorel.dryad.mvp.model.Error;
import cn.zenrorel.dryad.mvp.model.ResponseData;

/**
 * The bind applies list whose rows can also be deleted.
 */
public interface IViewCustomerApplyFragmentNew extends IViewCustomerApplyFragment {
    /**
     * position is the deleted row, so the view can drop that row without reloading the list.
     */
    void deleteApplySucess(ResponseData<String> obj, int position);

    void deleteApplyFail(Error error);
}
