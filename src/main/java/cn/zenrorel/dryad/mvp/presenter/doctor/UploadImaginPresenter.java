/*
 * Uploads local images one after another and then attaches them to a medical record. Each upload
 * carries the description as a text/plain part. The file ids that come back are collected into
 * RecordParams, and one further request adds them to the record. That record call is made from
 * inside the upload subscriber, so it starts only after every upload has answered. Success is
 * reported as the fixed done() value from UploadImaginGravePresenter, and any failure as the
 * response's error.
 */
package cn.zenrorel.dryad.mvp.presenter.doctor;

import android.content.Context;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.Response;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.model.doctor.DoctorService;
import cn.zenrorel.dryad.mvp.model.main.FileService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

/**
 * Uploads images one by one and adds them to a medical record in one call.
 */
public class UploadImaginPresenter extends BasePresenter<IViewCommon<Boolean>> {
    FileService _fileService;
    DoctorService _doctorService;

    public UploadImaginPresenter(Context ctx, IViewCommon<Boolean> view) {
        super(ctx, view);
        _fileService = Creator.createWithToken(ctx, FileService.class);
        _doctorService = Creator.createWithToken(ctx, DoctorService.class);
    }

    public void uploadImage(long medicalRecordId, List<String> localPaths, String desc) {
        // concatMap runs the uploads one at a time, so the ids are collected in the same order as
        // the paths.
        Observable.from(localPaths)
                .concatMap(path -> {
                    File file = new File(path);
                    RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    return observable(_fileService.update(RequestBody.create(MediaType.parse("text/plain"), desc),
                            MultipartBody.Part.createFormData("file", file.getName(), body)));
                })
                .toList()
                .subscribe(rets -> {
                    // With no paths the loop adds nothing, and the record call still runs with an
                    // empty id list.
                    DoctorService.RecordParams params = new DoctorService.RecordParams();
                    params.ossFileIds = new ArrayList<>();
                    params.desc = desc;
                    for (Response<ResponseData<Long>> ret : rets) {
                        // One failed upload reports its error and skips the record call, so ids
                        // that were already uploaded are not attached.
                        if (!ret.isResponseSuccess()) {
                            _view.reponseFail(ret.getResponseError());
                            return;
                        }
                        params.ossFileIds.add(ret.data.data);
                    }
                    // The nested call is the only place medicalRecordId is used.
                    observable(_doctorService.upLoadRecord(medicalRecordId, params))
                            .subscribe(ret -> {
                                if (ret.isResponseSuccess()) _view.reponseData(UploadImaginGravePresenter.done());
                                else _view.reponseFail(ret.getResponseError());
                            });
                });
    }
}
