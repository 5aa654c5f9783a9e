package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMConversation;

/** Stand-in for Hyphenate EaseUI: maps the app's chat type (1 single, 2 group) to the SDK's. */
public class EaseCommonUtils {
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        return chatType == 1 ? EMConversation.EMConversationType.Chat
                : chatType == 2 ? EMConversation.EMConversationType.GroupChat
                : EMConversation.EMConversationType.ChatRoom;
    }
}
