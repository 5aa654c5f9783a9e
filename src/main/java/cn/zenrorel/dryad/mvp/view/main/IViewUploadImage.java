package cn.zenrorel.dryad.mvp.view.main;

import cn.zenrorel.common.mvp.IViewBase;
import cn.zenrorel.dryad.mvp.model.Error;
import cn.zenrorel.dryad.mvp.model.ResponseData;

/**
 * Avatar screen: the upload's answer or the error that stopped it.
 */
public interface IViewUploadImage extends IViewBase {
    /**
     * The String data is the upload's answer as the response carries it.
     */
    void reponseData(ResponseData<String> obj);

    void reponseFail(Error error);
}
