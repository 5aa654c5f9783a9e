/*
 * Feeds a common list view with IM group members as Conversation objects, fetched page by page
 * through ImService. A deprecated method still calls DoctorService for a doctor's released
 * patients.
 */
package cn.zenrorel.dryad.mvp.presenter.doctor;

import android.content.Context;

import cn.zenrorel.dryad.bean.Conversation;
import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.doctor.DoctorService;
import cn.zenrorel.dryad.mvp.model.doctor.ImService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;

import java.util.ArrayList;

public class GroupPresenter extends BasePresenter<IViewCommon<ArrayList<Conversation>>>{
    ImService _imService;
    DoctorService _doctorService;
    public GroupPresenter(Context ctx, IViewCommon<ArrayList<Conversation>> view) {
        super(ctx, view);

        _imService =  Creator.createWithToken(ctx, ImService.class);
        _doctorService =  Creator.createWithToken(ctx, DoctorService.class);
    }

    @Deprecated
    public void getGroupMembers(long doctorId) {
        // Only a failure reaches the view. A successful result is not passed on, so the view
        // receives no data from this call.
        observable(_doctorService.getPatientsRelease(doctorId))
                .subscribe(ret -> {
                    if (!ret.isResponseSuccess()) {
                        _view.reponseFail(ret.getResponseError());
                    }
                });
    }

    /**
     * pageNo and pageSize go to getGroupMembers unchanged. On success the view receives an
     * ArrayList of Conversation through reponseData.
     */
    public void getGroupMembersList(int pageNo,int pageSize){
        observable(_imService.getGroupMembers(pageNo,pageSize))
                .subscribe(ret -> {
                    if (ret.isResponseSuccess()){
                        _view.reponseData(ret.data);
                        return;
                    }

                    _view.reponseFail(ret.getResponseError());
                });
    }
}
