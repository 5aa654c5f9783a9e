package com.hyphenate.easeui.controller;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Hyphenate EaseUI: keeps the list of chat activities in the foreground, as the chat
 * screens push and pop them.
 */
public class EaseUI {
    private static final EaseUI _instance = new EaseUI();
    private final List<Activity> _activities = new ArrayList<>();

    public static EaseUI getInstance() {
        return _instance;
    }

    public void pushActivity(Activity activity) {
        if (activity != null && !_activities.contains(activity))
            _activities.add(0, activity);
    }

    /** A null activity (called after onDetach) is ignored. */
    public void popActivity(Activity activity) {
        _activities.remove(activity);
    }
}
