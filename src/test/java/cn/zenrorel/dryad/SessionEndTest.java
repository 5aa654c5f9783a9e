/*
 * Checks the two ways a logged-in session ends: an authenticated call the server refuses, and a
 * result coming back from the settings screen. Each test starts from loggedIn(), drives one of
 * these paths, then waits for the login screen and asserts that the stored session is no longer
 * logged in. Only the first test changes server state: it empties the server's token store, so the
 * app's saved token is no longer valid.
 */
package cn.zenrorel.dryad;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.main.AliPushService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.ui.MainActivity;
import cn.zenrorel.dryad.ui.fragment.LoginFragment;
import cn.zenrorel.dryad.ui.fragment.MainFragment;
import cn.zenrorel.dryad.ui.fragment.main.HomeFragment;
import cn.zenrorel.dryad.ui.fragment.main.MineFragment;
import cn.zenrorel.dryad.util.Session;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SessionEndTest extends AppTestBase {

    /**
     * Launches the app, signs in the doctor account and returns only once the tabbed main screen
     * is shown, so every test starts from a live session.
     */
    static MainActivity loggedIn() {
        MainActivity activity = launch();
        login(activity, DOCTOR_PHONE, PASSWORD);
        waitFor(() -> shown(activity) instanceof MainFragment);
        return activity;
    }

    @Test
    public void unauthorizedCallEndsSessionAndShowsLogin() {
        MainActivity activity = loggedIn();
        // the Patients tab's loads end first: a toast of theirs would reach a detached fragment
        TextView applies = (TextView) shown(activity).getChildFragmentManager()
                .findFragmentByTag("tab" + MainFragment.TAB_PATIENTS).getView().findViewById(R.id.apply_count);
        waitFor(() -> applies.length() > 0);
        // Clearing the server's tokens invalidates the token the app holds, so the next request
        // made with it is refused.
        server.state().tokens.clear();
        HomeFragment home = (HomeFragment) shown(activity).getChildFragmentManager()
                .findFragmentByTag("tab" + MainFragment.TAB_HOME);
        // A presenter bound to the home tab sends one token-carrying request; subscribing is what
        // sends it, and the refusal is expected to end the session through the presenter's error
        // path.
        new BasePresenter<>(activity, home)
                .observable(Creator.createWithToken(activity, AliPushService.class).bindDevice("1", "1", "device"))
                .subscribe();
        waitFor(() -> shown(activity) instanceof LoginFragment);
        assertFalse(Session.getInstance(activity).isLogin());
    }

    @Test
    public void logOutFromSettingsShowsLogin() {
        MainActivity activity = loggedIn();
        Intent settings = new Intent(activity, Activity.class);
        // The settings screen is never run: a plain Activity intent is started under
        // MineFragment.REQUEST_CODE_SETTING and RESULT_OK is fed back, which is what the fragment
        // reads as a log-out.
        activity.startActivityForResult(settings, MineFragment.REQUEST_CODE_SETTING);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, new Intent());
        waitFor(() -> shown(activity) instanceof LoginFragment);
        assertFalse(Session.getInstance(activity).isLogin());
    }
}
