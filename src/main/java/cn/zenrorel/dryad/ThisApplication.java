/*
 * Application subclass that sets up process-wide services once at start-up. onCreate stores itself
 * in the static fields and initializes the IM helper and push channel with keys chosen by
 * Config.debug. It also starts the update check, initializes AVOSCloud with analytics and crash
 * reporting, hands the saved session user to ImCache and registers activity lifecycle callbacks.
 */
package cn.zenrorel.dryad;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.text.format.DateUtils;

import cn.zenrorel.dryad.bean.User;
import cn.zenrorel.dryad.util.AutoUpdateHelper;
import cn.zenrorel.dryad.util.Config;
import cn.zenrorel.dryad.util.Session;
import cn.zenrorel.dryad.util.SimpleActivityLifecycle;
import cn.zenrorel.dryad.util.im.AppHelp;
import cn.zenrorel.dryad.util.im.ImCache;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;

public class ThisApplication extends MultiDexApplication {
    public static ThisApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are assigned before any other setup step runs.
        mContext = this;
        instance = this;
        AppHelp.getInstance().init(this, Config.debug ? "YOUR_IM_APP_KEY_TEST" : "YOUR_IM_APP_KEY_PRD");
        Runnable autoUpdateTask = new Runnable() {
            @Override
            public void run() {
                new AutoUpdateHelper(ThisApplication.this, 9).go();
            }
        };
        // Runs the update check at once on the main thread, then once more after a day (24
        // hours); it does not repeat after that.
        autoUpdateTask.run();//立即执行一次任务
        HANDLER.postDelayed(autoUpdateTask, DateUtils.DAY_IN_MILLIS);//24小时后再检查一次版本信息
        initAvos();

        // The user restored from the saved session is handed to ImCache before the push channel is
        // set up.
        User user = Session.getInstance(this).getUser();
        ImCache.getInstance().setUser(user);

        // registerActivityLifecycleCallbacks exists on Application only from API level 14 (Ice
        // Cream Sandwich), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            registerActivityLifecycleCallbacks(SimpleActivityLifecycle.instance());

        AppHelp.getInstance().initCloudChannel(this,
                Config.debug ? "YOUR_PUSH_APP_KEY_TEST" : "YOUR_PUSH_APP_KEY_PRD",
                Config.debug ? "YOUR_PUSH_APP_SECRET_TEST" : "YOUR_PUSH_APP_SECRET_PRD");
    }

    /**
     * 初始化AVOS
     */
    public void initAvos() {
        // 传入 Application Context，Application ID, Application Key
        AVOSCloud.initialize(this, "YOUR_AVOS_APP_ID", "YOUR_AVOS_APP_KEY");

        AVOSCloud.setDebugLogEnabled(false);
        AVAnalytics.setAnalyticsEnabled(true);
        AVAnalytics.enableCrashReport(this, true);
    }

    public static Context mContext;
    /**
     * Bound to the main looper, so the delayed update check also runs on the main thread.
     */
    static final Handler HANDLER = new Handler(Looper.getMainLooper());
}
