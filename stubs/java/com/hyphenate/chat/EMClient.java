package com.hyphenate.chat;

import android.content.Context;

/**
 * Stand-in for the Hyphenate IM SDK: the client entry point. There is no IM cloud here: the chat
 * and group managers keep everything in memory (see EMChatManager for handing in a message).
 */
public class EMClient {
    private static final EMClient _instance = new EMClient();
    private final EMChatManager _chatManager = new EMChatManager();
    private final EMGroupManager _groupManager = new EMGroupManager();
    private Context _context;
    private String _appKey;

    public static EMClient getInstance() {
        return _instance;
    }

    /** Keeps the application context and app key; there is no server to connect to. */
    public void init(Context context, String appKey) {
        _context = context;
        _appKey = appKey;
    }

    public EMChatManager chatManager() {
        return _chatManager;
    }

    public EMGroupManager groupManager() {
        return _groupManager;
    }
}
