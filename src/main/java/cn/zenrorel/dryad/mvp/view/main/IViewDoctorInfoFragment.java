package cn.zenrorel.dryad.mvp.view.main;

import cn.zenrorel.common.mvp.IViewBase;
import cn.zenrorel.dryad.bean.User;
import cn.zenrorel.dryad.mvp.model.Error;
import cn.zenrorel.dryad.mvp.model.ResponseData;

/**
 * Profile screen: the doctor's info, the saved intro and the two visibility switches report back here.
 */
public interface IViewDoctorInfoFragment extends IViewBase {
    void reponseData(ResponseData<User> obj);

    /**
     * Carries no data, so the view keeps the intro it sent.
     */
    void reponseSaveBaseSuccess();

    void reponseUpdateShowNameSuccesss();

    /**
     * Each switch has its own success and failure callback, so the view can set just that switch
     * back.
     */
    void reponseUpdateShowNameFail();

    void reponseUpdateShowInfoSuccesss();

    void reponseUpdateShowInfoFail();

    void reponseFail(Error error);
}
