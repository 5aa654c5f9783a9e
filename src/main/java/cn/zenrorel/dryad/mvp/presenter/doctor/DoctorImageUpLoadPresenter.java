/*
 * Uploads a local image as the doctor's head image. The file is wrapped as a multipart part named
 * "file" under its own name, and a text body "head" is added as the description. Both are sent
 * with the doctor id through the token-carrying service, and the view gets either the response
 * data or the response's error.
 */
package cn.zenrorel.dryad.mvp.presenter.doctor;

import android.content.Context;

import java.io.File;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.doctor.DoctorService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewUploadImage;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads the cropped avatar file as the doctor's new head image (multipart part "file").
 */
public class DoctorImageUpLoadPresenter extends BasePresenter<IViewUploadImage> {

    DoctorService _doctorService;

    public DoctorImageUpLoadPresenter(Context context, IViewUploadImage view) {
        super(context, view);
        _doctorService = Creator.createWithToken(context, DoctorService.class);
    }

    public void updateImage(long doctorId, String path) {
        File file = new File(path);
        // The file is not read here; OkHttp streams it when the request body is written.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), "head");
        observable(_doctorService.update(doctorId, description, part))
                .subscribe(response -> {
                    if (response.isResponseSuccess()) {
                        _view.reponseData(response.data);
                    } else {
                        _view.reponseFail(response.getResponseError());
                    }
                });
    }
}
