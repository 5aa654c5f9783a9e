package cn.zenrorel.dryad.mvp.view.main;

import cn.zenrorel.common.mvp.IViewBase;
import cn.zenrorel.dryad.mvp.model.Error;
import cn.zenrorel.dryad.mvp.model.ResponseData;

/**
 * A view that gets one kind of data from its presenter, or the error that stopped it.
 */
public interface IViewCommon<T> extends IViewBase {
    /**
     * The view gets the whole response, not only its data.
     */
    void reponseData(ResponseData<T> obj);

    /**
     * Called in place of reponseData when the request did not succeed.
     */
    void reponseFail(Error error);
}
