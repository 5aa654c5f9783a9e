package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Hyphenate IM SDK: the chat manager. Listeners are kept in a list and
 * conversations in memory. In place of the IM service, a test or the start hands the listeners an
 * incoming text message with
 * {@code EMClient.getInstance().chatManager().receiveTextMessage(from, text)}: the message is
 * stored in conversation {@code from} and every listener's onMessageReceived is called on the
 * calling thread. The app expects {@code text} to be the JSON message body that
 * ImHelps.paseMessage(String) reads.
 */
public class EMChatManager {
    private final List<EMMessageListener> _listeners = new CopyOnWriteArrayList<>();
    private final Map<String, EMConversation> _conversations = new HashMap<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !_listeners.contains(listener))
            _listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        _listeners.remove(listener);
    }

    /** Returns null for an unknown id unless createIfNotExists. */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = _conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            _conversations.put(id, conversation);
        }
        return conversation;
    }

    public EMMessage receiveTextMessage(String from, String text) {
        EMMessage message = new EMMessage(UUID.randomUUID().toString(), new EMTextMessageBody(text));
        getConversation(from, EMConversation.EMConversationType.Chat, true).appendMessage(message);
        List<EMMessage> messages = Collections.singletonList(message);
        for (EMMessageListener listener : _listeners)
            listener.onMessageReceived(messages);
        return message;
    }
}
