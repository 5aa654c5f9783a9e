package com.hyphenate.chat;

/** Stand-in for the Hyphenate IM SDK: a text message body. */
public class EMTextMessageBody extends EMMessageBody {
    private final String _message;

    public EMTextMessageBody(String message) {
        _message = message;
    }

    public String getMessage() {
        return _message;
    }
}
