/*
 * One shared listener whose seven activity callbacks all have empty bodies, so registering it
 * changes nothing about how activities behave.
 */
package cn.zenrorel.dryad.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by ThisApplication; nothing queries the activity state yet.
 */
public class SimpleActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Created when the class loads, so instance() returns this same object every time without
     * locking.
     */
    private static final SimpleActivityLifecycle _instance = new SimpleActivityLifecycle();

    public static SimpleActivityLifecycle instance() {
        return _instance;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override public void onActivityStarted(Activity activity) {}

    @Override public void onActivityResumed(Activity activity) {}

    @Override public void onActivityPaused(Activity activity) {}

    @Override public void onActivityStopped(Activity activity) {}

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override public void onActivityDestroyed(Activity activity) {}
}
