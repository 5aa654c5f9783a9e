/*
 * Declares Retrofit calls that search record tasks with a posted parameter body and list the
 * images of one task's medical record.
 */
package cn.zenrorel.dryad.mvp.model.doctor;

import cn.zenrorel.dryad.bean.RecordTaskParams;
import cn.zenrorel.dryad.bean.TaskImage;
import cn.zenrorel.dryad.bean.TaskList;
import cn.zenrorel.dryad.mvp.model.ResponseData;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface RecordTaskService {
    /**
     * The leading slash makes Retrofit resolve this path from the host root, not append it to the
     * base URL's path.
     */
    String SEARCH_RECORDTASK = "/task/searchRecordTask";

    String TASK_IMAGES = "task/getTaskImages/{recordTaskId}/{medicalRecordId}";

    @POST(SEARCH_RECORDTASK)
    Observable<ResponseData<ArrayList<TaskList>>> searchRecordTask(@Body RecordTaskParams params);

    @GET(TASK_IMAGES)
    Observable<ResponseData<ArrayList<TaskImage>>> getTaskImages(
            @Path("recordTaskId") int recordTaskId,
            @Path("medicalRecordId") int medicalRecordId
    );
}
