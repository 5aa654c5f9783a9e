/*
 * Covers start-up and login against the local server. Without a session the splash gives way to
 * the login screen. A good login stores project 101 and a token, opens the home tab and loads its
 * web page with both in the URL; the test then drives the page's error and reload callbacks by
 * hand. A saved session skips login on the next launch. A wrong password leaves the server's
 * message as a toast and no session, and empty fields are refused before any login request is
 * sent.
 */
package cn.zenrorel.dryad;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.zenrorel.common.app.YesNoDialogFragment;
import cn.zenrorel.dryad.ui.MainActivity;
import cn.zenrorel.dryad.ui.fragment.LoginFragment;
import cn.zenrorel.dryad.ui.fragment.MainFragment;
import cn.zenrorel.dryad.ui.fragment.SplashFragment;
import cn.zenrorel.dryad.ui.fragment.main.HomeFragment;
import cn.zenrorel.dryad.util.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void startShowsSplashThenLoginWithoutSession() {
        // Built directly rather than through launch(), so the first fragment can be checked right
        // after setup, before anything is waited on.
        MainActivity activity = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof SplashFragment);
        waitFor(() -> shown(activity) instanceof LoginFragment);
    }

    @Test
    public void loginOpensTabsAndHomeLoadsProjectPageWithToken() {
        MainActivity activity = launch();
        login(activity, DOCTOR_PHONE, PASSWORD);
        waitFor(() -> shown(activity) instanceof MainFragment);

        Session session = Session.getInstance(activity);
        assertEquals(101, session.getProjectID().intValue());
        MainFragment main = (MainFragment) shown(activity);
        assertEquals(MainFragment.TAB_HOME, main.getCurrentTab());
        Fragment home = main.getChildFragmentManager().findFragmentByTag("tab" + MainFragment.TAB_HOME);
        assertTrue(home instanceof HomeFragment && home.isVisible());
        WebView web = (WebView) home.getView().findViewById(cn.zenrorel.common.R.id.__webview);
        // Expected URL: server base on port 8765, path h5/home, the project id 101 from the
        // session and the session's token as query parameters.
        assertEquals("http://localhost:8765/h5/home?id=101&token=" + session.getToken(),
                shadowOf(web).getLastLoadedUrl());
        // the page fails, and its progress still runs to 100: the failure stays shown
        View fail = home.getView().findViewById(cn.zenrorel.common.R.id.__loading_fail);
        String url = shadowOf(web).getLastLoadedUrl();
        // The shadow keeps the clients the fragment registered, so the error and then the final
        // progress are delivered in that order by hand.
        shadowOf(web).getWebViewClient().onReceivedError(web, -6, "net::ERR_CONNECTION_REFUSED", url);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, fail.getVisibility());
        // a new load hides it
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertEquals(View.GONE, fail.getVisibility());
        // the server advertises version 9, the installed one: nothing is offered
        assertNull(home.getChildFragmentManager().findFragmentByTag(activity.getString(R.string.tips_update)));

        // a saved session skips the login screen at the next start
        MainActivity again = launch();
        waitFor(() -> shown(again) instanceof MainFragment);
    }

    @Test
    public void wrongPasswordShowsServerErrorAndStays() {
        MainActivity activity = launch();
        login(activity, DOCTOR_PHONE, "wrong");
        // The toast holds the server's error message as sent; the test polls for it because the
        // login reply arrives asynchronously.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(activity) instanceof LoginFragment);
        assertFalse(Session.getInstance(activity).isLogin());
    }

    @Test
    public void emptyFieldsPromptAndSendNothing() {
        MainActivity activity = launch();
        // Counting login requests before and after proves the empty-field checks stop the attempt
        // on the device.
        int before = server.requestCount("user/login");
        login(activity, "", PASSWORD);
        // Read straight after login() without waiting: the prompt is raised at once. The phone
        // field is checked first, so an empty phone shows the phone prompt.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        login(activity, DOCTOR_PHONE, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.requestCount("user/login"));
        assertTrue(shown(activity) instanceof LoginFragment);
    }
}
