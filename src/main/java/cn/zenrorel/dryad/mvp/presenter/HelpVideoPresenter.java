/*
 * Loads the help resource list through the doctor service built by createWithToken and hands it to
 * the help-video view.
 */
package cn.zenrorel.dryad.mvp.presenter;

import android.content.Context;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.doctor.DoctorService;
import cn.zenrorel.dryad.mvp.view.main.IViewHelpVideoFragment;

public class HelpVideoPresenter extends BasePresenter<IViewHelpVideoFragment> {

    DoctorService _doctorService;

    public HelpVideoPresenter(Context context, IViewHelpVideoFragment view) {
        super(context, view);
        _doctorService = Creator.createWithToken(context, DoctorService.class);
    }

    /**
     * Only success reaches the view; on failure nothing is shown here, though the shared auth
     * listeners still receive the error.
     */
    public void getList() {
        observable(_doctorService.helpResourceList())
                .subscribe(resp -> {
                    if (resp.isResponseSuccess()) {
                        _view.reponseData(resp.data);
                    }
                });
    }
}
