package cn.zenrorel.dryad.mvp.view.main;

import cn.zenrorel.common.mvp.IViewBase;
import cn.zenrorel.dryad.mvp.model.Error;
import cn.zenrorel.dryad.mvp.model.ResponseData;

/**
 * Password reset screen: the code request and the reset each report back here.
 */
public interface IViewForgetPassword extends IViewBase {
    /**
     * The answer to the code request. The reset answer comes through reponseReset.
     */
    void reponseIdentify(ResponseData<String> obj);

    void reponseReset(ResponseData<String> obj);

    void reponseFail(Error error);
}
