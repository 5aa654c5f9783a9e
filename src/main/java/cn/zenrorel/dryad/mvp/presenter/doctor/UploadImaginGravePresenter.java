/*
 * Uploads a section's local images and turns the results into RecordImages, then separately saves
 * the record. uploadImage chains one upload per path with concatMap, so only one request runs at a
 * time and the results keep the order of the paths. toList waits for every answer, and then the
 * subscriber runs on the main thread. Each answer becomes a RecordImages holding the server file
 * id, the URL and the shared description, and the list goes back with the section number so the
 * view can place it.
 */
package cn.zenrorel.dryad.mvp.presenter.doctor;

import android.content.Context;

import cn.zenrorel.dryad.bean.RecordImages;
import cn.zenrorel.dryad.bean.UploadRecordImagesParams;
import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.Response;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.model.doctor.DoctorService;
import cn.zenrorel.dryad.mvp.model.main.FileService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewUploadRecordImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Uploads the images of one section of a medical record, one file at a time, then saves all
 * sections of the record.
 */
public class UploadImaginGravePresenter extends BasePresenter<IViewUploadRecordImage> {
    FileService _fileService;
    DoctorService _doctorService;

    public UploadImaginGravePresenter(Context ctx, IViewUploadRecordImage view) {
        super(ctx, view);
        _fileService = Creator.createWithToken(ctx, FileService.class);
        _doctorService = Creator.createWithToken(ctx, DoctorService.class);
    }

    /** Always answers reponseUploadData(list, section), also for no files, unless an upload fails. */
    public void uploadImage(long medicalRecordId, List<String> localPaths, int section, String desc) {
        // With three paths, the second upload starts only after the first answer arrives. An empty
        // list makes toList emit an empty list at once, with no request sent.
        Observable.from(localPaths)
                .concatMap(path -> observable(_fileService.uploadPic(filePart(path))))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rets -> {
                    List<RecordImages> images = new ArrayList<>();
                    for (Response<ResponseData<cn.zenrorel.dryad.bean.MessageUploadRes>> ret : rets) {
                        // The first failed answer reports its error and ends the loop; images from
                        // earlier successful uploads are dropped instead of being passed on.
                        if (!ret.isResponseSuccess()) {
                            _view.reponseFail(ret.getResponseError());
                            return;
                        }
                        RecordImages image = new RecordImages();
                        // The id and URL sit two levels deep: Response.data is a ResponseData
                        // whose own data is the MessageUploadRes.
                        image.fileId = ret.data.data.fileId;
                        image.url = ret.data.data.fileUrl;
                        image.desc = desc;
                        images.add(image);
                    }
                    _view.reponseUploadData(images, section);
                });
    }

    public void saveRecordImages(UploadRecordImagesParams params) {
        observable(_doctorService.saveRecordImages(params))
                .subscribe(ret -> {
                    if (ret.isResponseSuccess()) {
                        // The view is given the fixed done() value, not the save's own answer.
                        _view.reponseData(done());
                        return;
                    }
                    _view.reponseFail(ret.getResponseError());
                });
    }

    /**
     * Builds a one-part form body and returns its parts list, the shape uploadPic takes. The part
     * is named "file" and keeps the file's own name.
     */
    static List<MultipartBody.Part> filePart(String path) {
        File file = new File(path);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        return builder.build().parts();
    }

    /** The save answers a String; the view is told success as {status 1, data true}. */
    static ResponseData<Boolean> done() {
        ResponseData<Boolean> ok = new ResponseData<>();
        ok.status = 1;
        ok.data = true;
        return ok;
    }
}
