/*
 * Asks the record-task service for the images of one task within one medical record and hands the
 * answer to the view: the data when the response reports success, the response's error otherwise.
 * The service is built once, in the constructor, through Creator.createWithToken with the given
 * context, and each getTaskImages call sends one request.
 */
package cn.zenrorel.dryad.mvp.presenter.main;

import android.content.Context;

import cn.zenrorel.dryad.bean.TaskImage;
import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.doctor.RecordTaskService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;

import java.util.ArrayList;

/**
 * Loads the images of one record task.
 */
public class RecordTaskImagesPresenter extends BasePresenter<IViewCommon<ArrayList<TaskImage>>> {

    RecordTaskService _recordTaskService;

    public RecordTaskImagesPresenter(Context context, IViewCommon<ArrayList<TaskImage>> view) {
        super(context, view);
        _recordTaskService = Creator.createWithToken(context, RecordTaskService.class);
    }

    /**
     * Both ids go to the service unchanged; nothing is checked here.
     */
    public void getTaskImages(int recordTaskId, int medicalRecordId) {
        observable(_recordTaskService.getTaskImages(recordTaskId, medicalRecordId))
                .subscribe(response -> {
                    // isResponseSuccess picks the callback, so each answer that reaches this
                    // lambda calls exactly one of reponseData or reponseFail.
                    if (response.isResponseSuccess()) {
                        _view.reponseData(response.data);
                    } else {
                        _view.reponseFail(response.getResponseError());
                    }
                });
    }
}
