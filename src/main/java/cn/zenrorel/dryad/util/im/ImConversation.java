package cn.zenrorel.dryad.util.im;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One chat held in ImCache: its key id (patient id, or project id for the group chat), chat type
 * (1 patient, 2 group, 3 platform), the sender id used for history requests, and its messages in
 * time order (index 0 = oldest). The message list is guarded by itself, because incoming messages
 * are written from the SDK thread while the adapter reads on the main thread.
 */
public class ImConversation {
    public long id;
    public int type;
    public long sendId;
    private final List<ImMessage> _messages = new ArrayList<>();

    public ImConversation() {
    }

    /** A snapshot, so callers can read it while other threads add messages. */
    public List<ImMessage> getAllMessages() {
        synchronized (_messages) {
            return new ArrayList<>(_messages);
        }
    }

    /** Appends without sorting or matching. */
    public void addMessage(ImMessage message) {
        synchronized (_messages) {
            _messages.add(message);
        }
    }

    /** Stores msg over the same message (see indexOf) or appends it, keeping time order. */
    void updateMessage(ImMessage msg) {
        synchronized (_messages) {
            put(msg);
            // Relies on ImMessage's natural order being by time.
            Collections.sort(_messages);
        }
    }

    /**
     * Merges a history page (after clearing when isNew) and returns the scroll position the
     * adapter's refreshSeekTo expects, counted from the end: the previous first message stays in
     * view after older messages are prepended; with no previous messages, the newest.
     */
    long mergeHistory(boolean isNew, List<ImMessage> msgs) {
        synchronized (_messages) {
            if (isNew)
                _messages.clear();
            // The oldest message before the merge; the screen keeps it in view.
            ImMessage anchor = _messages.isEmpty() ? null : _messages.get(0);
            for (ImMessage msg : msgs) {
                // When the page holds a new copy of the anchor, put replaced the old instance, so
                // follow the copy.
                if (put(msg) == anchor && anchor != null)
                    anchor = msg;
            }
            Collections.sort(_messages);
            int size = _messages.size();
            // Empty before the merge: 1 from the end, the newest; an empty list gives 0. Example:
            // 5 messages, 10 older merged, anchor now at index 10, so 15 - 10 = 5.
            int before = anchor == null ? Math.max(size - 1, 0) : indexOf(anchor);
            return size - before;
        }
    }

    /** Replaces the matching message (returned) or appends msg (returns null). */
    private ImMessage put(ImMessage msg) {
        int i = indexOf(msg);
        if (i < 0) {
            _messages.add(msg);
            return null;
        }
        return _messages.set(i, msg);
    }

    /**
     * The same instance first, then the same server messageDetailId. Pending local messages all
     * have messageDetailId 0; they match only themselves.
     */
    private int indexOf(ImMessage msg) {
        for (int i = 0; i < _messages.size(); i++)
            if (_messages.get(i) == msg)
                return i;
        // Skipped for id 0, so pending messages never match one another.
        if (msg.messageDetailId != 0)
            for (int i = 0; i < _messages.size(); i++)
                if (_messages.get(i).messageDetailId == msg.messageDetailId)
                    return i;
        return -1;
    }
}
