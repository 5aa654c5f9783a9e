package com.hyphenate;

/**
 * Stand-in for the Hyphenate IM SDK: a result callback. The app only names it in a signature.
 */
public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
