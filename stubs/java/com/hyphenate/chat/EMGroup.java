package com.hyphenate.chat;

/** Stand-in for the Hyphenate IM SDK: a chat group, known by its id. */
public class EMGroup {
    private final String _groupId;

    public EMGroup(String groupId) {
        _groupId = groupId;
    }

    public String getGroupId() {
        return _groupId;
    }
}
