/*
 * Retrofit calls for login, password reset and phone-number change, with the request bodies
 * declared as nested field-only classes.
 */
package cn.zenrorel.dryad.mvp.model.main;

import cn.zenrorel.dryad.bean.Core;
import cn.zenrorel.dryad.mvp.model.ResponseData;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface LoginService {

    String LOGIN = "user/login";
    String FORGET_PASSWORD = "user/forgetPassword";
    String CHANGE_PHONE_NO = "user/changePhoneNo/{userType}/{id}";

    @POST(LOGIN)
    Observable<ResponseData<Core>> login(@Body LoginParams loginParams);

    @POST(FORGET_PASSWORD)
    Observable<ResponseData<String>> resetPwd(@Body ForgetParams forgetParams);

    /**
     * id and userType fill the path by name, not by position; ForgetParams goes in the body, so
     * userType can be sent twice.
     */
    @PUT(CHANGE_PHONE_NO)
    Observable<ResponseData<String>> changePhoneNo(@Path("id") String id, @Path("userType") String userType, @Body ForgetParams forgetParams);

    class LoginParams {
        public int userType;
        public String phoneNo;
        public String password;
    }

    class ForgetParams {
        public String phoneNo;
        public String verifyCode;
        public String password;
        /**
         * Defaults to 1, so a caller that never sets it sends 1; the phone-change presenter
         * overwrites it.
         */
        public int userType = 1;
    }

}
