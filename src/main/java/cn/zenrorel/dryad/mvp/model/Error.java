/*
 * Holds an error's code, type and text, and picks the hint to show: each fixed type maps to a
 * fixed text, and any other type uses description.
 */
package cn.zenrorel.dryad.mvp.model;

import android.text.TextUtils;

public class Error {
    public String description = "未知错误";
    public String body;
    public int errorCode;
    public int errorType;

    public static final int UNKNOW_ERROR = -1;
    public static final int CONNECT_ERROR = 1;

    public String getErrorHint() {
        String hint;
        switch (errorType) {
            case UNKNOW_ERROR:
                hint = "未知错误";
                break;
            case CONNECT_ERROR:
                hint = "网络链接错误";
                break;
            // Reached for type 0 and for HTTP status codes such as 404 that Response stores in
            // errorType; an empty description falls back to the default text.
            default:
                if (TextUtils.isEmpty(description))
                    hint = "未知错误";
                else
                    hint = description;
                break;
        }

        return hint;
    }
}
