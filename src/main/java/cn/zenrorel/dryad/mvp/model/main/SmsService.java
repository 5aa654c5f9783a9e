/*
 * Retrofit GET that asks the server for an SMS code, putting the phone number straight into the
 * path.
 */
package cn.zenrorel.dryad.mvp.model.main;

import cn.zenrorel.dryad.mvp.model.ResponseData;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface SmsService {

    String SMS = "sms/{phoneNo}";

    @GET(SMS)
    Observable<ResponseData<String>> getIdentify(@Path("phoneNo") String phoneNo);
}
