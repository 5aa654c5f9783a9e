/*
 * Contract for a view: supplies a lifecycle transformer for Rx streams and receives error codes
 * with messages.
 */
package cn.zenrorel.common.mvp;

import com.trello.rxlifecycle.LifecycleTransformer;

public interface IViewBase {
    <T>LifecycleTransformer<T> bindView();
    public void visitError(int errorCode, String errorMsg);
}
