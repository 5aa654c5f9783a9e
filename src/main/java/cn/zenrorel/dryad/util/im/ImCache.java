package cn.zenrorel.dryad.util.im;

import cn.zenrorel.dryad.ThisApplication;
import cn.zenrorel.dryad.bean.Conversation;
import cn.zenrorel.dryad.bean.User;
import cn.zenrorel.dryad.util.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory IM state for the logged-in doctor: chats by id (ImConversation), the server's dialog
 * list, the "@" target of the chat input and the current user. Thread-safe: incoming messages
 * arrive on the SDK thread.
 */
public class ImCache {
    private static final ImCache _instance = new ImCache();
    /**
     * Guarded by this object's lock, like every field here.
     */
    private final Map<Long, ImConversation> _conversationMap = new HashMap<>();
    private List<Conversation> _conversations = new ArrayList<>();
    private ImUser _atUser;
    private User _user;

    public static ImCache getInstance() {
        return _instance;
    }

    public synchronized void setUser(User user) {
        _user = user;
    }

    /** The user set at start or login, else the session's (null before login). */
    public synchronized User getUser() {
        // Falls back to the session on every call without storing the result, so a later login is
        // picked up. Before the app context exists it returns _user, which is null.
        return _user != null || ThisApplication.mContext == null ? _user
                : Session.getInstance(ThisApplication.mContext).getUser();
    }

    /** Null when the chat was never opened. */
    public synchronized ImConversation getConversation(long id) {
        return _conversationMap.get(id);
    }

    public synchronized void putImConversation(ImConversation conversation) {
        // A chat with the same id replaces the cached one, and the messages of the old one are
        // lost.
        _conversationMap.put(conversation.id, conversation);
    }

    /**
     * Merges a history page into chat cid (replacing it when isNew) and returns the position from
     * the end to scroll to (see ImConversation.mergeHistory); 0 when the chat is not cached.
     */
    public long updateHistoryMsg(long cid, boolean isNew, List<ImMessage> msgs) {
        // Locks this cache only for the lookup. The merge locks the chat's own message list.
        ImConversation conversation = getConversation(cid);
        return conversation == null ? 0 : conversation.mergeHistory(isNew, msgs);
    }

    /** Stores a sent or received message in chat cid; ignored when the chat is not cached. */
    public void updateConversationMsg(long cid, ImMessage msg) {
        ImConversation conversation = getConversation(cid);
        if (conversation != null)
            conversation.updateMessage(msg);
    }

    public synchronized void updateConversations(List<Conversation> conversations) {
        // Copied, so later changes to the caller's list do not reach the cache; null becomes an
        // empty list.
        _conversations = conversations == null ? new ArrayList<>() : new ArrayList<>(conversations);
    }

    /** A copy of the dialog list; never null. */
    public synchronized List<Conversation> getConversations() {
        return new ArrayList<>(_conversations);
    }

    public synchronized ImUser getAtUser() {
        return _atUser;
    }

    /** Null clears the "@" target. */
    public synchronized void setAtUser(ImUser atUser) {
        _atUser = atUser;
    }

    /** On logout: forgets chats, dialogs, the "@" target and the user. */
    public synchronized void clearCache() {
        _conversationMap.clear();
        _conversations = new ArrayList<>();
        _atUser = null;
        _user = null;
    }
}
