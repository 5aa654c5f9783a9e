package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Hyphenate IM SDK: the group manager. No IM service means no joined groups, so
 * the list stays empty (the app then loads group history over REST or not at all).
 */
public class EMGroupManager {
    EMGroupManager() {
    }

    public List<EMGroup> getAllGroups() {
        return new ArrayList<>();
    }
}
