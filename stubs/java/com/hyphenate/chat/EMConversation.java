package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Hyphenate IM SDK: one conversation, its messages kept in memory in arrival
 * order (the "DB" that loadMoreMsgFromDB pages through).
 */
public class EMConversation {
    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private final String _id;
    private final EMConversationType _type;
    private final List<EMMessage> _messages = new ArrayList<>();

    EMConversation(String id, EMConversationType type) {
        _id = id;
        _type = type;
    }

    synchronized void appendMessage(EMMessage message) {
        _messages.add(message);
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(_messages);
    }

    /**
     * Up to pageSize messages just before startMsgId, oldest first; the newest page when
     * startMsgId is empty or unknown.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = _messages.size();
        for (int i = 0; i < _messages.size(); i++)
            if (_messages.get(i).getMsgId().equals(startMsgId))
                end = i;
        return new ArrayList<>(_messages.subList(Math.max(0, end - pageSize), end));
    }
}
