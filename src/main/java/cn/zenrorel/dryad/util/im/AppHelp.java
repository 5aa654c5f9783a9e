package cn.zenrorel.dryad.util.im;

import android.content.Context;
import android.util.Log;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.main.AliPushService;

import com.alibaba.sdk.android.push.CloudPushService;
import com.hyphenate.chat.EMClient;

import rx.schedulers.Schedulers;

/**
 * App-wide set-up of the IM client and the push channel (called from ThisApplication), and the
 * binding of this device's push id to the doctor after login.
 */
public class AppHelp {
    private static final String TAG = "AppHelp";
    /**
     * Eager single instance. The device id stored here is shared by every caller.
     */
    private static final AppHelp _instance = new AppHelp();
    private String _deviceId;

    public static AppHelp getInstance() {
        return _instance;
    }

    /** Must run before any EMClient chat manager call. */
    public void init(Context context, String imAppKey) {
        // Uses the application context, so the SDK keeps no activity alive.
        EMClient.getInstance().init(context.getApplicationContext(), imAppKey);
    }

    public void initCloudChannel(Context context, String appKey, String appSecret) {
        // Kept for bindPushDevice; it stays null until this runs.
        _deviceId = CloudPushService.register(context.getApplicationContext(), appKey, appSecret);
        Log.i(TAG, "push channel registered, device id " + _deviceId);
    }

    /**
     * After login: binds this device's push id to the user (userType "1", doctor). Fire and
     * forget; a failure is only logged. Does nothing before initCloudChannel.
     */
    public void bindPushDevice(Context context, long userId) {
        if (_deviceId == null)
            return;
        // subscribeOn(io) keeps the request off the caller's thread. There is no observeOn, so
        // both callbacks also run on an io thread and only log.
        Creator.createWithToken(context, AliPushService.class)
                .bindDevice(String.valueOf(userId), "1", _deviceId)
                .subscribeOn(Schedulers.io())
                .subscribe(responseData -> Log.i(TAG, "bindDevice status " + (responseData == null ? "none" : responseData.status)),
                        throwable -> Log.w(TAG, "bindDevice failed", throwable));
    }
}
