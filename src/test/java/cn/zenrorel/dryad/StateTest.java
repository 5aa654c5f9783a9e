/*
 * Checks that screen state outlives the objects that hold it. The first test opens the profile
 * header screen in a ContainerActivity, asks for a photo while the activity is paused, recreates
 * the activity and checks that the camera's output path still reaches the next screen. The second
 * test creates and detaches DialogFragmentX instances until their short sequence number goes down,
 * then checks that saving and restoring instance data still works.
 */
package cn.zenrorel.dryad;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.DialogFragmentX;
import cn.zenrorel.dryad.ui.fragment.profile.ProfileHeaderImageFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The @State fields of a screen survive the recreation of its activity (Icepick). */
public class StateTest extends AppTestBase {

    /**
     * Looks the fragment up again on each call, because after recreate() the controller holds a
     * new activity with a new fragment instance.
     */
    static Fragment screen(ActivityController<ContainerActivity> controller) {
        return controller.get().getSupportFragmentManager().findFragmentById(cn.zenrorel.common.R.id.container);
    }

    @Test
    public void photoPathSurvivesRecreationWhileTheCameraIsOpen() {
        login(launch(), DOCTOR_PHONE, PASSWORD);
        waitFor(() -> cn.zenrorel.dryad.util.Session.getInstance(RuntimeEnvironment.getApplication()).isLogin());
        // Camera permission is granted up front so the take-photo choice is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registers the media provider defined in MedicalRecordTest under MediaStore's authority,
        // so content calls the screen makes there reach a provider in the test.
        Robolectric.setupContentProvider(MedicalRecordTest.Media.class, MediaStore.AUTHORITY);
        ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class,
                ProfileHeaderImageFragment.buildIntent(RuntimeEnvironment.getApplication())).setup();

        // The action result arrives while the activity is paused; the camera intent is read only
        // after resume.
        controller.pause();
        screen(controller).onActivityResult(ProfileHeaderImageFragment.REQUEST_CODE_ACTIONS, Activity.RESULT_OK,
                new Intent().putExtra("data", ProfileHeaderImageFragment.TAKE_PHOTO));
        controller.resume();
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        // The EXTRA_OUTPUT path is where the camera would write, and is the value that must
        // survive recreation.
        String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();

        // recreate() saves instance state, destroys the activity and builds a new one; the path
        // reaches the new fragment only through that saved state.
        controller.recreate();
        // A camera result with EXTRA_OUTPUT carries no data Intent, so the fragment can only use
        // the path it kept.
        screen(controller).onActivityResult(ProfileHeaderImageFragment.REQUEST_CODE_TAKE_PHOTO, Activity.RESULT_OK, null);
        Intent clip = shadowOf(controller.get()).getNextStartedActivity();
        // The screen started next receives the path as image_url inside its FRAGMENT_ARGS bundle.
        assertEquals(path, clip.getBundleExtra("FRAGMENT_ARGS").getString("image_url"));
    }

    @Test
    public void instanceDataStillKeptOnceTheSequenceNumbersWrap() {
        // fragments created and let go as the fragment manager does, until the numbers wrap
        short last = 0;
        // 70000 is more than the 65536 values a short can hold, so if each new dialog takes the
        // next number the sequence must wrap inside the loop.
        for (int i = 0; i < 70000; i++) {
            DialogFragmentX dialog = new DialogFragmentX();
            dialog.onCreate(null);
            // A number smaller than the previous one marks the wrap, for example 32767 followed by
            // -32768; the first dialog past the wrap is the one tested.
            if (dialog.getSequenceNumber() < last) {
                dialog.saveInstanceData("数据");
                assertEquals("数据", dialog.restoreInstanceData());
                return;
            }
            last = dialog.getSequenceNumber();
            // Detached before the next is made, so only one dialog is alive at a time, as when the
            // fragment manager lets fragments go.
            dialog.onDetach();
        }
        fail("the numbers never wrapped");
    }
}
