/*
 * Base for presenters: holds a context and a view, and wraps Retrofit observables so results
 * arrive on the main thread as Response values, with failures turned into values too. Each failure
 * is also broadcast to a static listener list shared by all presenters.
 */
package cn.zenrorel.dryad.mvp.presenter;

import android.content.Context;

import cn.zenrorel.common.mvp.IViewBase;
import cn.zenrorel.dryad.mvp.model.Response;
import cn.zenrorel.dryad.mvp.model.ResponseData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BasePresenter<V extends IViewBase> {
    /**
     * Static and shared by every presenter, so a listener stays registered until removed, even
     * after its presenter is destroyed. Copy-on-write, as authError walks it on an io thread while
     * screens add and remove listeners on the main thread.
     */
    public static final List<OnAuthProblemListener> _listeners = new CopyOnWriteArrayList<OnAuthProblemListener>();

    public static void addOnAuthProblemListener(OnAuthProblemListener listener) {
        _listeners.add(listener);
    }

    public static void removeOnAuthProblemListener(OnAuthProblemListener listener) {
        _listeners.remove(listener);
    }

    public static interface OnAuthProblemListener {
        public void onAuthProblem(Response response);
    }

    protected Context _context;
    protected V _view;

    public BasePresenter(Context context, V view) {
        _context = context;
        _view = view;
    }

    public void attachView(V view) {
        _view = view;
    }

    /**
     * After this, observable() must not be called, since it reads _view.bindView() and would throw
     * on the null view.
     */
    public void onDestroy() {
        _view = null;
    }

    /**
     * Success becomes Response(data, null) and any error becomes Response(null, throwable), so
     * subscribers never get onError and must check the Response; bindView is applied first, then
     * work runs on io and results return to the main thread.
     */
    public <R extends ResponseData> Observable<Response<R>> observable(Observable<R> observable) {
        return observable
                .compose(_view.bindView())
                .subscribeOn(Schedulers.io())
                .map(data -> new Response<R>(data, null))
                .onErrorReturn(throwable -> {
                    Response<R> resp = new Response<>(null, throwable);
                    authError(resp);
                    return resp;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs for every failure from observable(), whatever its cause, so each listener must decide
     * whether the Response is an auth problem.
     */
    public static void authError(Response response) {
        for (OnAuthProblemListener l : _listeners) {
            l.onAuthProblem(response);
        }
    }

}
