package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate IM SDK: a message. The stand-in only carries text messages, the only
 * kind the app reads.
 */
public class EMMessage {
    public enum Type {TXT}

    private final String _msgId;
    private final EMTextMessageBody _body;

    EMMessage(String msgId, EMTextMessageBody body) {
        _msgId = msgId;
        _body = body;
    }

    public Type getType() {
        return Type.TXT;
    }

    public EMMessageBody getBody() {
        return _body;
    }

    public String getMsgId() {
        return _msgId;
    }
}
