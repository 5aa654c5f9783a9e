package com.avos.avoscloud;

import android.content.Context;

/** Stand-in for LeanCloud analytics: there is no analytics service here, so it does nothing. */
public class AVAnalytics {
    public static void setAnalyticsEnabled(boolean enabled) {
    }

    public static void enableCrashReport(Context context, boolean enabled) {
    }
}
