package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the cloud push channel that AppHelp.initCloudChannel registers with: there is no
 * push service here, so registering just hands back this install's device id, a random UUID kept
 * in SharedPreferences ("cloud_push", key "deviceId").
 */
public class CloudPushService {
    public static synchronized String register(Context context, String appKey, String appSecret) {
        SharedPreferences preferences = context.getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }
}
