/*
 * Retrofit multipart uploads to a single group upload path, either one file with a description
 * part or a caller-built list of parts.
 */
package cn.zenrorel.dryad.mvp.model.main;

import cn.zenrorel.dryad.bean.MessageUploadRes;
import cn.zenrorel.dryad.mvp.model.ResponseData;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface FileService {

    String UPLOAD_FILE = "imGroup/upload";

    @Multipart
    @POST(UPLOAD_FILE)
    Observable<ResponseData<Long>> update(@Part("description") RequestBody description, @Part MultipartBody.Part file);

    /**
     * Same path as update, but the caller builds every part, including its name, and the reply is
     * parsed as MessageUploadRes instead of a Long.
     */
    @Multipart
    @POST(UPLOAD_FILE)
    Observable<ResponseData<MessageUploadRes>> uploadPic(@Part List<MultipartBody.Part> picList);

}
