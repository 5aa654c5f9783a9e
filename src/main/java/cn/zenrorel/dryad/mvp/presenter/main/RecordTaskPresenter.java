package cn.zenrorel.dryad.mvp.presenter.main;

import android.content.Context;

import cn.zenrorel.dryad.bean.RecordTaskParams;
import cn.zenrorel.dryad.bean.TaskList;
import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.doctor.RecordTaskService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Searches the logged-in inputer's record tasks, one page at a time.
 */
public class RecordTaskPresenter extends BasePresenter<IViewCommon<ArrayList<TaskList>>> {

    RecordTaskService _recordTaskService;

    public RecordTaskPresenter(Context context, IViewCommon<ArrayList<TaskList>> view) {
        super(context, view);
        _recordTaskService = Creator.createWithToken(context, RecordTaskService.class);
    }

    /**
     * Sends a copy of the params: the screens change theirs while the request is on its way.
     */
    public void recordTaskSearch(RecordTaskParams params) {
        Gson gson = new Gson();
        // The Gson round trip sends a deep copy, so later edits the screen makes to params cannot
        // change the request. Fields Gson skips, such as transient ones, arrive as their defaults.
        observable(_recordTaskService.searchRecordTask(gson.fromJson(gson.toJson(params), RecordTaskParams.class)))
                .subscribe(response -> {
                    // A failed response reaches the view as reponseFail, not as the data callback.
                    if (response.isResponseSuccess()) {
                        _view.reponseData(response.data);
                    } else {
                        _view.reponseFail(response.getResponseError());
                    }
                });
    }
}
