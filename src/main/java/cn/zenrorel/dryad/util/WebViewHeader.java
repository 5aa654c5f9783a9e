package cn.zenrorel.dryad.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class WebViewHeader {

    /** Appends the session token as the query parameter "token"; unchanged when logged out. */
    public static String addUrlToken(Context context, String url) {
        String token = Session.getInstance(context).getToken();
        if (TextUtils.isEmpty(token) || url == null) {
            return url;
        }
        // The Uri builder encodes the token and joins it with "?" or "&", whichever the URL needs.
        return Uri.parse(url).buildUpon().appendQueryParameter("token", token).build().toString();
    }
}
