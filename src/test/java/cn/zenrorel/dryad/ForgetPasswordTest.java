/*
 * Covers the two links of the login screen. The forgotten-password test walks the whole flow: a
 * malformed phone is refused with a toast, a code request starts the 60-second countdown, the
 * countdown is reset after the screen is stopped and restarted once the stored send time is over a
 * minute old, a wrong code is refused, the right code changes the password, and a fresh login with
 * the new password reaches the main screen. The agreement test checks that its screen opens
 * without any toast.
 */
package cn.zenrorel.dryad;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.dryad.ui.MainActivity;
import cn.zenrorel.dryad.ui.fragment.MainFragment;
import cn.zenrorel.dryad.ui.fragment.profile.AgreementFragment;
import cn.zenrorel.dryad.ui.fragment.profile.ForgetPasswordFragment;
import cn.zenrorel.dryad.util.Cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPasswordTest extends AppTestBase {
    static final String PHONE = "13800000005";
    /**
     * Holds the controller of the last screen opened with openFromLogin, so a test can pause, stop
     * and restart it.
     */
    static ActivityController<ContainerActivity> container;

    /** Taps a link of the login screen and opens the screen it starts. */
    static Fragment openFromLogin(int linkId) {
        MainActivity activity = launch();
        click(shown(activity).getView().findViewById(linkId));
        // The login screen only records the activity it starts, so that intent is used to build
        // and set up the screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        container = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
        return container.get().getSupportFragmentManager().findFragmentById(cn.zenrorel.common.R.id.container);
    }

    static void fill(View view, String phone, String code, String password) {
        ((EditText) view.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) view.findViewById(R.id._identify)).setText(code);
        ((EditText) view.findViewById(R.id.reset_password)).setText(password);
    }

    @Test
    public void codeThenResetThenNewPasswordLogsIn() {
        Fragment fragment = openFromLogin(R.id.forget_password);
        assertTrue(fragment instanceof ForgetPasswordFragment);
        View view = fragment.getView();
        TextView getCode = (TextView) view.findViewById(R.id.get_identify);

        // A seven-digit number is refused with a toast.
        fill(view, "1380000", "", "");
        click(getCode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        fill(view, PHONE, "", "");
        click(getCode);
        // The countdown text shows as soon as the tap is handled, before the SMS request's result
        // arrives.
        assertEquals("60 秒后重发", getCode.getText().toString());
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the last code it sent to each phone, so the test can enter the real
        // code.
        String code = server.lastSmsCode(PHONE);

        // away in another app for a minute: back on the screen, the code can be asked for again
        container.pause().stop();
        // Moves the stored send time back by 61 seconds while the screen is stopped, so after the
        // restart the 60-second wait is over and the button offers a new code again.
        Cache.getInstance(container.get()).lastValidateTime -= 61000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        container.restart().resume();
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        // Picks a six-digit code that differs from the one sent.
        String wrong = code.equals("000000") ? "111111" : "000000";
        fill(view, PHONE, wrong, "newpass");
        click(view.findViewById(R.id.next));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        fill(view, PHONE, code, "newpass");
        click(view.findViewById(R.id.next));
        waitFor(() -> "更改成功".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh launch with the new password proves the server stored the change.
        MainActivity activity = launch();
        login(activity, PHONE, "newpass");
        waitFor(() -> shown(activity) instanceof MainFragment);
    }

    @Test
    public void agreementOpensFromLogin() {
        Fragment fragment = openFromLogin(R.id.agreement);
        assertTrue(fragment instanceof AgreementFragment);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
