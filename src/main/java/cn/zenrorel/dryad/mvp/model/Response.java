/*
 * Wraps one API call's outcome, either parsed ResponseData or a Throwable, and turns it into a
 * success check and an Error. Success needs no throwable, non-null data and status 1.
 * getResponseError builds an Error from a status-0 body, an HTTP error, a connect failure or any
 * other throwable, and caches it in _responseError.
 */
package cn.zenrorel.dryad.mvp.model;

import cn.zenrorel.common.util.GSONUtil;

import java.net.ConnectException;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

public class Response<T extends ResponseData> {
    public static String TAG = Response.class.getName();
    public T data;
    public final Throwable error;
    public Error _responseError;

    public Response(T data, Throwable e) {
        this.data = data;
        this.error = e;
    }

    /**
     * 2. isResponseSuccess：网络格式是否正确，status是否为1
     *
     * @return boolean
     */
    public boolean isResponseSuccess() {
        return this.error == null && this.data != null && this.data.status == 1;
    }

    /**
     * 3.getResonseError：获取错误信息
     *
     * @return ResponseError
     */
    public Error getResponseError() {
        // A status-0 body is checked first and builds a fresh Error on every call, replacing any
        // cached one; its errorType stays 0, so getErrorHint shows errorMessage or the default
        // text.
        if (this.data != null && this.data.status == 0) {
            _responseError = new Error();
            _responseError.description = this.data.errorMessage;
            return _responseError;
        } else if (_responseError != null) {
            return _responseError;
        } else {
            // With no throwable and a status other than 0, such as 1 or 2, there is no error to
            // report.
            if (this.error == null)
                return null;
            else if (this.error instanceof HttpException) {
                ResponseBody body = ((HttpException) this.error).response().errorBody();
                Error error = new Error();
                // The HTTP status code becomes errorType, so a 500 lands in getErrorHint's
                // description branch.
                error.errorType = ((HttpException) this.error).response().code();
                try {
                    Error responseError = GSONUtil.StringToBean(Error.class, body.string());
                    error.errorCode = responseError.errorCode;
                    error.description = responseError.description;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                _responseError = error;
                return _responseError;
            } else if (this.error instanceof ConnectException) {
                Error error = new Error();
                error.errorType = Error.CONNECT_ERROR;
                _responseError = error;
                return _responseError;
            } else {
                Error error = new Error();
                error.errorType = Error.UNKNOW_ERROR;
                _responseError = error;
                return _responseError;
            }
        }
    }
}
