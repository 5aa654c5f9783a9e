package cn.zenrorel.dryad;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import cn.zenrorel.dryad.ui.MainActivity;
import cn.zenrorel.dryad.util.Session;
import server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in, started once in this JVM on the
 * port the app's server_url names.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
    /**
     * Credentials the tests log in with; ConsultTest's consultant uses this same PASSWORD.
     */
    public static final String DOCTOR_PHONE = "13800000001";
    public static final String PASSWORD = "123456";
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        // Runs before each test class; 8765 must equal the port in the app's server_url, or the
        // app reaches no server.
        server = StandInServer.startOnce(8765);
    }

    @Before
    public void noSession() {
        // Presenter listeners left from an earlier test would still receive results; logging out
        // makes launch() land on the login screen that login() types into.
        BasePresenter._listeners.clear();
        Session.getInstance(RuntimeEnvironment.getApplication()).logOut();
    }

    /** Runs the main looper until the condition holds; requests run on other threads meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds in all; each round runs 10 ms of looper time, then sleeps 10 ms of real time
        // so responses from other threads can arrive.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only when the condition stayed false for the whole ten seconds.
        fail("condition not met in time");
    }

    /** Starts the launcher as the system would, and lets the splash close. */
    public static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time let the splash's delayed close run before the caller looks at
        // the shown fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(cn.zenrorel.common.R.id.container);
    }

    /** Types into the login screen and taps the login button. */
    public static void login(MainActivity activity, String phone, String password) {
        View view = shown(activity).getView();
        ((EditText) view.findViewById(R.id.phone)).setText(phone);
        ((EditText) view.findViewById(R.id.password)).setText(password);
        click(view.findViewById(R.id.login));
    }

    /**
     * Starts a list's refresh as the finished pull gesture does: ultra-ptr's header animation
     * re-posts itself at the same clock time, which Robolectric's paused looper never gets past.
     */
    public static void pull(CompoundedRecyclerView list) {
        try {
            // The handler field is private, so it is read by reflection; a missing field fails the
            // test with an AssertionError.
            Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
            handler.setAccessible(true);
            ((PtrHandler) handler.get(list.getSwipeRefreshLayout())).onRefreshBegin(list.getSwipeRefreshLayout());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap; ButterKnife ignores further taps until the main looper runs once, so it runs here. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
