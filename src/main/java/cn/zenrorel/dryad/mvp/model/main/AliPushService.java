/*
 * Declares a Retrofit PUT call that binds a device number to a user, with all three values placed
 * in the URL path.
 */
package cn.zenrorel.dryad.mvp.model.main;

import cn.zenrorel.dryad.mvp.model.ResponseData;

import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface AliPushService {
    String BIND_DEVICE = "user/bindDevice/{userType}/{id}/{deviceNo}";

    @PUT(BIND_DEVICE)
    Observable<ResponseData<String>> bindDevice(@Path("id") String id, @Path("userType") String userType, @Path("deviceNo") String deviceNo);

}
