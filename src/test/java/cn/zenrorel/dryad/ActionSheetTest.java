/*
 * Robolectric tests of the single-choice sheet in FloatingContainerActivity. open() builds it with
 * two labels paired with the values 0 and 1, and each test taps a row or the cancel view, then
 * checks the activity result. tap() clicks, advances the main looper by one second so work posted
 * after the click can run, and requires the activity to be finishing.
 */
package cn.zenrorel.dryad;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import cn.zenrorel.common.app.FloatingContainerActivity;
import cn.zenrorel.dryad.ui.fragment.SingleChoiceFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3, job 3: the action sheet as the upload screens open it. */
public class ActionSheetTest extends AppTestBase {
    static FloatingContainerActivity open() {
        // setup() drives the activity through create, start, resume and visible, so the window
        // attributes and row views exist before the tests read them.
        return Robolectric.buildActivity(FloatingContainerActivity.class, SingleChoiceFragment.buildIntent(
                RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("拍照", "从相册选择")),
                new ArrayList<>(Arrays.asList(0, 1)))).setup().get();
    }

    static void tap(FloatingContainerActivity sheet, View row) {
        click(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void choosingReturnsTheRowsValue() {
        FloatingContainerActivity sheet = open();
        assertEquals(android.view.Gravity.BOTTOM, sheet.getWindow().getAttributes().gravity);
        ViewGroup rows = (ViewGroup) sheet.findViewById(R.id.actions);
        assertEquals(2, rows.getChildCount());
        // Tapping the second row must return its paired value 1 in the "data" extra, so values are
        // matched to rows by position.
        tap(sheet, rows.getChildAt(1));
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        assertEquals(1, shadowOf(sheet).getResultIntent().getSerializableExtra("data"));
    }

    @Test
    public void cancellingReturnsNothing() {
        FloatingContainerActivity sheet = open();
        tap(sheet, sheet.findViewById(R.id.cancel));
        // Cancel must finish with RESULT_CANCELED and no result intent at all.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
        assertNull(shadowOf(sheet).getResultIntent());
    }
}
