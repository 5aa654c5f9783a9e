package com.avos.avoscloud;

import android.content.Context;

/** Stand-in for LeanCloud (AVOSCloud) set-up: there is no analytics service here, so it does nothing. */
public class AVOSCloud {
    public static void initialize(Context context, String appId, String appKey) {
    }

    public static void setDebugLogEnabled(boolean enabled) {
    }
}
