package cn.zenrorel.dryad.util;

import android.net.Uri;

import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.ThisApplication;

/**
 * Every server address, all built from the one setting R.string.server_url; read once, so
 * ThisApplication.mContext must be set before this class is first used.
 */
public class Config {
    public static boolean debug = false;

    /** Retrofit base of every service; always ends with "/". */
    public static final String BASE_URL = baseUrl();
    public static final Uri HOME_PAGE_URI = Uri.parse(BASE_URL + "h5/home");
    public static final String ABOUT_US_URL = BASE_URL + "h5/about";
    /** Help resource page; the one argument is the resource id. */
    public static String sResourceUrl = BASE_URL + "h5/resource/%d";
    /** Medical record page; the record id is appended. */
    public static final String RECORD_URL = BASE_URL + "h5/record/";

    private static String baseUrl() {
        String url = ThisApplication.mContext.getString(R.string.server_url).trim();
        return url.endsWith("/") ? url : url + "/";
    }
}
