package cn.zenrorel.dryad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.zenrorel.dryad.ui.MainActivity;
import cn.zenrorel.dryad.ui.fragment.MainFragment;
import cn.zenrorel.dryad.util.AutoUpdateHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server advertises version 10 before the app starts; the app runs as version 9. */
public class UpdateTest extends AppTestBase {

    @BeforeClass
    public static void newVersion() {
        server.setAppVersion(10);
    }

    @AfterClass
    public static void oldVersion() {
        // Puts the advertised version back to 9 once every test in this class has run.
        server.setAppVersion(9);
    }

    @Test
    public void downloadsAtStartHomeAsksAndYesStartsInstaller() {
        AutoUpdateHelper.Prefs prefs = new AutoUpdateHelper.Prefs(RuntimeEnvironment.getApplication());
        // The update check runs from the application's start before any activity exists, so the
        // home tab can only offer the update once this stored version has reached 10.
        waitFor(() -> prefs.getActualVersion() == 10);

        MainActivity activity = launch();
        login(activity, DOCTOR_PHONE, PASSWORD);
        waitFor(() -> shown(activity) instanceof MainFragment);
        // The home tab is looked up by its tag, "tab" followed by TAB_HOME, in MainFragment's
        // child manager. The update prompt is in turn a child of that tab.
        Fragment home = shown(activity).getChildFragmentManager().findFragmentByTag("tab" + MainFragment.TAB_HOME);
        // The prompt is tagged with the text of R.string.tips_update itself, not a fixed key.
        DialogFragment ask = (DialogFragment) home.getChildFragmentManager()
                .findFragmentByTag(activity.getString(R.string.tips_update));
        click(((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // Robolectric records started activities instead of running them, so the install intent is
        // read back from the application's shadow.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A path that is an existing file shows the APK was downloaded and saved before the
        // installer was asked to open it.
        assertTrue(new File(install.getData().getPath()).isFile());
    }
}
