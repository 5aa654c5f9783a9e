package cn.zenrorel.common.util;

import com.google.gson.Gson;

/**
 * JSON helper. A new Gson is built on every call.
 */
public class GSONUtil {

    /** Parses json into cls; throws on malformed input. */
    public static <T> T StringToBean(Class<T> cls, String json) {
        return new Gson().fromJson(json, cls);
    }
}
