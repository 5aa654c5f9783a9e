/*
 * Hosts one fragment at a time in a single container and moves between the splash, login and main
 * screens as RestStateCallback events arrive. It listens for BasePresenter auth problems from
 * onCreate until onDestroy. A 401 from a request, or RESULT_OK from the settings screen, takes the
 * same log-out path: the IM cache is cleared, the session is ended and the login screen replaces
 * whatever was shown.
 */
package cn.zenrorel.dryad.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import cn.zenrorel.common.app.ActivityX;
import cn.zenrorel.common.app.OnBackPressListener;
import cn.zenrorel.common.app.RestStateCallback;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.mvp.model.Error;
import cn.zenrorel.dryad.mvp.model.Response;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.ui.fragment.LoginFragment;
import cn.zenrorel.dryad.ui.fragment.MainFragment;
import cn.zenrorel.dryad.ui.fragment.main.MineFragment;
import cn.zenrorel.dryad.ui.fragment.SplashFragment;
import cn.zenrorel.dryad.util.Session;
import cn.zenrorel.dryad.util.im.ImCache;

/**
 * The launcher: the splash first, then the main tabs when a session exists, else the login
 * screen. A 401 from any call, or a log-out from the settings, brings the login screen back.
 */
public class MainActivity extends ActivityX implements RestStateCallback, BasePresenter.OnAuthProblemListener {
    static final int HTTP_UNAUTHORIZED = 401;

    /**
     * Bound to the main looper so onAuthProblem can move its work to the main thread, whichever
     * thread reports the problem.
     */
    private final Handler _handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.zenrorel.common.R.layout.activity_container);
        BasePresenter.addOnAuthProblemListener(this);
        // After recreation the fragment manager restores the last shown fragment, so the splash is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            show(new SplashFragment());
        }
    }

    @Override
    protected void onDestroy() {
        BasePresenter.removeOnAuthProblemListener(this);
        super.onDestroy();
    }

    private void show(Fragment fragment) {
        // Callbacks such as a 401 can arrive after the state is saved, where a plain commit would
        // throw; a finishing activity or a destroyed manager gets no new fragment at all.
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) return;
        getSupportFragmentManager().beginTransaction()
                .replace(cn.zenrorel.common.R.id.container, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the shown fragment first. The activity handles it only when that fragment
        // lacks OnBackPressListener, is not visible, or returns false.
        final Fragment visible = getSupportFragmentManager().findFragmentById(cn.zenrorel.common.R.id.container);
        if (!(visible instanceof OnBackPressListener) || !visible.isVisible()
                || !((OnBackPressListener) visible).onBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onSplashClosed() {
        if (Session.getInstance(this).isLogin()) {
            show(new MainFragment());
        } else {
            show(new LoginFragment());
        }
    }

    @Override
    public void onUserLogged() {
        show(new MainFragment());
    }

    @Override
    public void onRelogin() {
        onUserLoggedOut();
    }

    @Override
    public void onUserLoggedOut() {
        // The IM cache is cleared before the session ends, then the login screen replaces the
        // current one.
        ImCache.getInstance().clearCache();
        Session.getInstance(this).logOut();
        show(new LoginFragment());
    }

    @Override
    public void onClinicChosen() {
    }

    @Override
    public void onUserCreated() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen finishing with RESULT_OK means the user logged out there.
        if (requestCode == MineFragment.REQUEST_CODE_SETTING && resultCode == RESULT_OK) {
            onUserLoggedOut();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called for every failed request, on the thread that handled it; only a 401 while logged in
     * ends the session.
     */
    @Override
    public void onAuthProblem(Response response) {
        Error error = response.getResponseError();
        if (error != null && error.errorType == HTTP_UNAUTHORIZED) {
            _handler.post(() -> {
                // The session is checked when the posted task runs. If several parallel requests
                // each get a 401, the first task logs out and the rest find no session, so the
                // login screen is shown once.
                if (Session.getInstance(this).isLogin()) {
                    onRelogin();
                }
            });
        }
    }
}
