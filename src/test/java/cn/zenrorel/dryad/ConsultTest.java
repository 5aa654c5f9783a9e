/*
 * Drives the consultant's Consult tab through the real app: each test logs in, reads the two pages
 * (type 1 holds taken questions and type 2 waiting ones, going by the assertions) by laying out
 * their lists, and compares what the rows show with the server's state. The tests change that
 * state directly, always inside a lock on server.state(), so the app's requests on other threads
 * and the test's edits can share it. Broadcasting CONSULT_ACTION makes the pages load again after
 * such an edit. The last two tests check the statistics screen's ranges and TimeUtil's week and
 * month bounds.
 */
package cn.zenrorel.dryad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.dryad.ui.MainActivity;
import cn.zenrorel.dryad.ui.fragment.LoginFragment;
import cn.zenrorel.dryad.ui.fragment.MainFragment;
import cn.zenrorel.dryad.ui.fragment.consult.ConsultEmployeeStatisticsFragment;
import cn.zenrorel.dryad.ui.fragment.consult.ConsultFragment;
import cn.zenrorel.dryad.ui.fragment.consult.ConsultSubFragment;
import cn.zenrorel.dryad.ui.fragment.consult.ConsultTakeingFragment;
import cn.zenrorel.dryad.ui.fragment.customer.NoInputChatFragment;
import cn.zenrorel.dryad.ui.fragment.main.MineFragment;
import cn.zenrorel.dryad.util.TimeUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Consult tab of platform consultant 13800000002 (employee 201). */
public class ConsultTest extends AppTestBase {
    static final String CONSULTANT = "13800000002";

    static MainActivity consultant() {
        MainActivity activity = launch();
        login(activity, CONSULTANT, PASSWORD);
        waitFor(() -> shown(activity) instanceof MainFragment);
        return activity;
    }

    /**
     * Throws ClassCastException if the login screen is still shown, so call it only after
     * consultant() or a wait for MainFragment.
     */
    static MainFragment main(MainActivity activity) {
        return (MainFragment) shown(activity);
    }

    static ConsultSubFragment page(MainActivity activity, int type) {
        // The Consult tab's fragment is found by the tag "tab" plus its tab index in
        // MainFragment's child manager, and its own child fragments are the pages.
        Fragment consult = main(activity).getChildFragmentManager().findFragmentByTag("tab" + MainFragment.TAB_CONSULT);
        for (Fragment f : consult.getChildFragmentManager().getFragments()) {
            if (f instanceof ConsultSubFragment && ((ConsultSubFragment) f).type == type) return (ConsultSubFragment) f;
        }
        // Null when no page of that type exists yet, which lets callers poll before the pager has
        // made its pages.
        return null;
    }

    /** The row of a page showing this phone number, or null. */
    static View row(MainActivity activity, int type, String phone) {
        // A row matches when its name field shows exactly this phone number; the first match is
        // returned.
        for (View row : rows(activity, type)) if (phone.equals(text(row, R.id.name))) return row;
        return null;
    }

    /** Whether a view, laid out, shows this text somewhere inside it. */
    static boolean showsText(View view, String text) {
        // Measures and lays the view out at a fixed 480 by 4000 px, so lists inside it create and
        // bind their rows and their text can be found.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // With FIND_VIEWS_WITH_TEXT, any TextView whose text contains the searched text counts, so
        // a partial match is enough.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int shownCount(View row) {
        View count = row.findViewById(R.id.count);
        // A hidden count reads as 0; a visible one must hold only digits or parseInt throws.
        return count.getVisibility() == View.VISIBLE ? Integer.parseInt(text(row, R.id.count)) : 0;
    }

    /** The rows a page shows. */
    static java.util.List<View> rows(MainActivity activity, int type) {
        java.util.List<View> out = new java.util.ArrayList<>();
        ConsultSubFragment page = page(activity, type);
        // Returns an empty list rather than failing while the page or its view is not there yet,
        // so waitFor conditions can keep polling.
        if (page == null || page.getView() == null) return out;
        RecyclerView list = (RecyclerView) page.getView().findViewById(cn.zenrorel.common.R.id.__recycler_view);
        // A RecyclerView attaches its row views only during layout, so it is laid out first; only
        // rows that fit into the 4000 px height come back.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    static int shownTotal(MainActivity activity) {
        int total = 0;
        // Adds up the counts of both pages, type 1 and type 2, to compare with the tab badge.
        for (int type = 1; type <= 2; type++) for (View row : rows(activity, type)) total += shownCount(row);
        return total;
    }

    static TextView badge(MainActivity activity) {
        ViewGroup bar = (ViewGroup) main(activity).getView().findViewById(R.id.tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The badge of the tab whose label reads 咨询; if no tab has that label the result is
            // null and badgeCount throws.
            if ("咨询".equals(text(bar.getChildAt(i), R.id.tab_label))) return (TextView) bar.getChildAt(i).findViewById(R.id.tab_badge);
        }
        return null;
    }

    /** A message stored on the server: a patient's (origin 0, to doctor 101) or consultant 201's reply (origin 2). */
    static void message(int questionId, int patientId, int origin, String text, long at) {
        // The lock covers both the id scan and the add, so the state doesn't change between
        // choosing an id and storing the message.
        synchronized (server.state()) {
            long id = 1;
            // The new id is one more than the largest stored id, or 1 on an empty list: ids 3 and
            // 7 give 8.
            for (JsonElement e : server.state().list("messages")) id = Math.max(id, e.getAsJsonObject().get("messageId").getAsLong() + 1);
            JsonObject m = new JsonObject();
            m.addProperty("messageId", id);
            m.addProperty("patientId", patientId);
            m.addProperty("questionId", questionId);
            // Origin 0 is sent by the patient to doctor 101; any other origin is sent by employee
            // 201 to the patient.
            m.addProperty("sendId", origin == 0 ? patientId : 201);
            m.addProperty("receiveId", origin == 0 ? 101 : patientId);
            m.addProperty("sendOrigin", origin);
            m.addProperty("messageType", 1);
            m.addProperty("content", text);
            m.addProperty("sendDate", at);
            // Each message starts with an empty readBy array.
            m.add("readBy", new JsonArray());
            server.state().list("messages").add(m);
        }
    }

    static int badgeCount(MainActivity activity) {
        TextView badge = badge(activity);
        // A hidden badge counts as 0, like a hidden row count.
        return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
    }

    @Test
    public void listsShowTakenAndWaitingQuestionsAndBadgeTheUnreadTotal() {
        MainActivity activity = consultant();
        assertEquals(MainFragment.TAB_CONSULT, main(activity).getCurrentTab());
        waitFor(() -> row(activity, 1, "13900000051") != null && row(activity, 2, "13900000053") != null);
        View taken = row(activity, 1, "13900000051");
        assertEquals("好的，谢谢医生", text(taken, R.id.tvcontent));
        // The expected date uses the same pattern in the JVM's default time zone, so it matches
        // whatever zone the test runs in.
        assertEquals(new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(1795165200000L)), text(taken, R.id.date));
        assertNotNull(row(activity, 1, "13900000052"));
        assertEquals("孩子运动后喘得厉害怎么办？", text(row(activity, 2, "13900000053"), R.id.tvcontent));
        // A patient shows on only one page, and 13900000054 shows on neither.
        assertNull(row(activity, 2, "13900000051"));
        assertNull(row(activity, 1, "13900000054"));
        assertNull(row(activity, 2, "13900000054"));
        // Waits until the badge agrees with the sum of the row counts and that sum is positive,
        // since the badge and the rows update separately.
        waitFor(() -> shownTotal(activity) > 0 && badgeCount(activity) == shownTotal(activity));

        // The count is read before the new message is stored, so the check below expects exactly
        // one more.
        int before = shownCount(row(activity, 1, "13900000052"));
        message(5102, 10052, 0, "还在吗？", System.currentTimeMillis());
        // Stores a patient message on question 5102 and broadcasts so the pages reload; the row
        // must then show the new count and the message as its latest text.
        activity.sendBroadcast(new Intent(ConsultSubFragment.CONSULT_ACTION));
        waitFor(() -> shownCount(row(activity, 1, "13900000052")) == before + 1
                && "还在吗？".equals(text(row(activity, 1, "13900000052"), R.id.tvcontent)));
        // The badge gets its own wait because it may update after the row does.
        waitFor(() -> badgeCount(activity) == shownTotal(activity));
    }

    static int consultReceivers() {
        int n = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Only receivers whose filter holds CONSULT_ACTION are counted, so 0 means every page
            // has unregistered its receiver.
            if (w.getIntentFilter().hasAction(ConsultSubFragment.CONSULT_ACTION)) n++;
        }
        return n;
    }

    @Test
    public void pagesFollowTheTabAcrossRecreationAndLogOut() {
        // Builds the activity by hand instead of calling launch() to keep the controller for
        // recreate(); the 2-second idle lets the splash close as launch() does.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        login(controller.get(), CONSULTANT, PASSWORD);
        waitFor(() -> shown(controller.get()) instanceof MainFragment);
        waitFor(() -> row(controller.get(), 1, "13900000051") != null);

        // rotated: the restored pages show in the tab's pager again
        controller.recreate();
        // After recreate() the controller returns the new activity; from here on only the new
        // instance and its fragments are used.
        MainActivity activity = controller.get();
        View consult = main(activity).getChildFragmentManager().findFragmentByTag("tab" + MainFragment.TAB_CONSULT).getView();
        waitFor(() -> showsText(consult, "13900000051"));

        // logged out, the pages' receivers go with them
        Intent settings = new Intent(activity, Activity.class);
        // The intent's target class doesn't matter: only the request code and the RESULT_OK
        // delivered to the activity trigger the log-out that the wait below expects.
        activity.startActivityForResult(settings, MineFragment.REQUEST_CODE_SETTING);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, new Intent());
        waitFor(() -> shown(activity) instanceof LoginFragment);
        assertEquals(0, consultReceivers());
    }

    @Test
    public void waitingQuestionIsTakenOnItsScreenAndMovesToTaken() {
        // Stores a new patient and a waiting question, with no receiving employee and bizStatus 0,
        // before login, so the first load of the waiting page already includes it.
        synchronized (server.state()) {
            JsonObject p = new JsonObject();
            p.addProperty("patientId", 10099);
            p.addProperty("name", "郑新");
            p.addProperty("tel", "13900000099");
            p.addProperty("sex", "M");
            p.addProperty("headPicUrl", "");
            server.state().list("patients").add(p);
            JsonObject q = new JsonObject();
            q.addProperty("questionId", 5901);
            q.addProperty("patientId", 10099);
            q.addProperty("doctorId", 101);
            q.add("receiverEmployeeId", null);
            q.addProperty("bizStatus", 0);
            q.addProperty("content", "胸闷两天了，需要去医院吗？");
            q.addProperty("createDate", System.currentTimeMillis());
            q.addProperty("imGroupId", "");
            server.state().list("questions").add(q);
        }
        // The patient's first message gives the chat screen the question text to show.
        message(5901, 10099, 0, "胸闷两天了，需要去医院吗？", System.currentTimeMillis());
        MainActivity activity = consultant();
        ConsultFragment consult = (ConsultFragment) main(activity).getChildFragmentManager()
                .findFragmentByTag("tab" + MainFragment.TAB_CONSULT);
        ViewGroup indicator = (ViewGroup) consult.getView().findViewById(R.id.indicator);
        // The indicator's first child holds the page tabs; its second child is the waiting page's
        // tab, which must read 待咨询 and be selected after the click.
        click(((ViewGroup) indicator.getChildAt(0)).getChildAt(1));
        TextView waitingTab = (TextView) ((ViewGroup) indicator.getChildAt(0)).getChildAt(1);
        assertEquals("待咨询", waitingTab.getText().toString());
        assertTrue(waitingTab.isSelected());
        waitFor(() -> row(activity, 2, "13900000099") != null);

        row(activity, 2, "13900000099").performClick();
        // Robolectric only records the activity a row starts, so the recorded intent is used to
        // build that screen here.
        ActivityController<ContainerActivity> takingScreen = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        // rotated: the restored chat is the only one
        takingScreen.recreate();
        ConsultTakeingFragment taking = (ConsultTakeingFragment) takingScreen.get().getSupportFragmentManager()
                .findFragmentById(cn.zenrorel.common.R.id.container);
        int chats = 0;
        for (Fragment f : taking.getChildFragmentManager().getFragments()) if (f instanceof NoInputChatFragment) chats++;
        assertEquals(1, chats);
        View chat = taking.getView();
        waitFor(() -> showsText(chat, "胸闷两天了，需要去医院吗？"));
        // The input area stays hidden while the question has not been taken.
        assertEquals(View.GONE, chat.findViewById(R.id.input_wrap).getVisibility());
        click(taking.getView().findViewById(R.id.answer));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.submit));
        // Taking the question is confirmed in a dialog; the answer button is hidden once the
        // server's reply arrives.
        waitFor(() -> taking.getView().findViewById(R.id.answer).getVisibility() == View.GONE);
        JsonObject q = server.state().find("questions", "questionId", "5901");
        // On the server, the question now names employee 201 as its receiver and has bizStatus 2,
        // and the chat's input area shows.
        assertEquals(201, q.get("receiverEmployeeId").getAsInt());
        assertEquals(2, q.get("bizStatus").getAsInt());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.input_wrap).getVisibility());

        // After the broadcast the question moves from the waiting page to the taken page.
        activity.sendBroadcast(new Intent(ConsultSubFragment.CONSULT_ACTION));
        waitFor(() -> row(activity, 1, "13900000099") != null && row(activity, 2, "13900000099") == null);
        row(activity, 1, "13900000099").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The argument is turned into a string so the check holds whether QUESTIONID is stored as
        // a number or as text.
        assertEquals("5901", opened.getBundleExtra("FRAGMENT_ARGS").get("QUESTIONID") + "");
        Fragment platformChat = Robolectric.buildActivity(ContainerActivity.class, opened).setup().get()
                .getSupportFragmentManager().findFragmentById(cn.zenrorel.common.R.id.container);
        // The first button on the chat's action bar opens a confirm dialog; after submitting it,
        // the question must reach bizStatus 3 and the input area must hide.
        click(((ViewGroup) platformChat.getView().findViewById(cn.zenrorel.common.R.id.action_bar_right)).getChildAt(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        waitFor(() -> q.get("bizStatus").getAsInt() == 3
                && platformChat.getView().findViewById(R.id.input_wrap).getVisibility() == View.GONE);
    }

    /** Clicks a range and returns what it shows: patients, messages, reply time. */
    static String[] range(ConsultEmployeeStatisticsFragment stats, int id) {
        // The messages total is cleared first, so the wait below ends only when the clicked
        // range's own result has been shown.
        View view = stats.getView();
        TextView messages = (TextView) view.findViewById(R.id.total_messages);
        messages.setText("");
        click(view.findViewById(id));
        waitFor(() -> messages.length() > 0);
        return new String[]{text(view, R.id.total_patients), text(view, R.id.total_messages), text(view, R.id.total_time)};
    }

    static int number(String shown) {
        // Removes every non-digit before parsing, so "12人" gives 12.
        return Integer.parseInt(shown.replaceAll("\\D", ""));
    }

    @Test
    public void statisticsCountRepliesOfEachRange() {
        MainActivity activity = consultant();
        Fragment consult = main(activity).getChildFragmentManager().findFragmentByTag("tab" + MainFragment.TAB_CONSULT);
        // The button on the Consult tab's action bar opens the statistics screen, which is built
        // from the recorded intent.
        click(consult.getView().findViewById(cn.zenrorel.common.R.id.action_bar_right));
        ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ConsultEmployeeStatisticsFragment stats = (ConsultEmployeeStatisticsFragment) screen.getSupportFragmentManager()
                .findFragmentById(cn.zenrorel.common.R.id.container);
        // the screen opens on today's range; its load ends before the ranges are clicked
        waitFor(() -> ((TextView) stats.getView().findViewById(R.id.total_messages)).length() > 0);
        int[] ranges = {R.id.tv_today, R.id.tv_week, R.id.tv_month, R.id.tv_all};
        String[][] before = new String[4][];
        // The four ranges in order today, week, month, all, each read before any new reply is
        // stored.
        for (int i = 0; i < 4; i++) before[i] = range(stats, ranges[i]);
        assertTrue(number(before[3][1]) >= 1);
        assertTrue(before[3][2].startsWith("平均回复用时"));

        // a reply now and one years ago, each to a patient not answered before
        message(0, 10097, 2, "按时用药", System.currentTimeMillis());
        message(0, 10098, 2, "注意保暖", 1577869200000L);
        for (int i = 0; i < 4; i++) {
            String[] after = range(stats, ranges[i]);
            // Every range counts the reply sent now, and only the all-time range also counts the
            // old one, so it grows by 2 and the others by 1, for both patients and messages.
            int added = i == 3 ? 2 : 1;
            assertEquals(number(before[i][0]) + added + "人", after[0]);
            assertEquals(number(before[i][1]) + added + "条", after[1]);
        }
    }

    @Test
    public void weekAndMonthBoundsAcrossMonthEnd() {
        // a day near today whose Monday-to-Sunday week spans two months, reached by a zone that many days ahead
        LocalDate today = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneOffset.UTC).toLocalDate();
        // Tries day offsets from -24 to 24 and keeps the first whose Monday-to-Sunday week starts
        // and ends in different months; if none is found, shift stays 0 and today's week is
        // checked.
        int shift = 0;
        for (int d = -24; d <= 24; d++) {
            LocalDate monday = today.plusDays(d).with(DayOfWeek.MONDAY);
            if (monday.getMonth() != monday.plusDays(6).getMonth()) { shift = d; break; }
        }
        LocalDate day = today.plusDays(shift), monday = day.with(DayOfWeek.MONDAY);
        TimeZone zone = TimeZone.getDefault();
        try {
            // The raw offset is in milliseconds: a shift of 3 gives 259200000, three days ahead of
            // UTC, so the local date is the UTC date plus 3. The bound of 24 keeps 24 * 86400000 =
            // 2073600000 within an int.
            TimeZone.setDefault(new SimpleTimeZone(shift * 86400000, "shifted"));
            String ymd = TimeUtil.dateFormatYMD;
            assertEquals(day.toString(), TimeUtil.getCurrentDate(ymd));
            assertEquals(monday.toString(), TimeUtil.getFirstDayOfWeek(ymd));
            assertEquals(monday.plusDays(6).toString(), TimeUtil.getLastDayOfWeek(ymd));
        } finally {
            // Restores the default zone even when an assertion fails, so later tests see the usual
            // zone.
            TimeZone.setDefault(zone);
        }
        // Month bounds are computed from a date string: the first and last day of its month,
        // including the end of a leap-year February.
        assertEquals("2026-12-01", TimeUtil.getFirstDayOfMonth("2026-12-31", TimeUtil.dateFormatYMD));
        assertEquals("2026-12-31", TimeUtil.getLastDayOfMonth("2026-12-31", TimeUtil.dateFormatYMD));
        assertEquals("2027-01-31", TimeUtil.getLastDayOfMonth("2027-01-01", TimeUtil.dateFormatYMD));
        assertEquals("2028-02-29", TimeUtil.getLastDayOfMonth("2028-02-01", TimeUtil.dateFormatYMD));
        assertEquals("2027-02-01", TimeUtil.getFirstDayOfMonth("2027-02-28", TimeUtil.dateFormatYMD));
    }
}

