package com.hyphenate.chat;

/** Stand-in for the Hyphenate IM SDK: the base of message bodies. */
public abstract class EMMessageBody {
}
