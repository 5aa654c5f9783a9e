/*
 * Robolectric tests for the Patients tab: the patient list, search, bind applies and the detail,
 * group chat and member screens its rows open. seeded reloads four collections from the seed file
 * before and after every test, because tests add relations, change patients and delete applies.
 * patientsTab builds the main activity, logs in, picks the tab by its label and waits for the
 * expected row count. Every change to server.state() and every read in apply() synchronizes on
 * that object, the same lock seeded uses.
 */
package cn.zenrorel.dryad;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.ui.MainActivity;
import cn.zenrorel.dryad.ui.fragment.MainFragment;
import cn.zenrorel.dryad.ui.fragment.customer.ApplyCustomerListCanRemoveFragment;
import cn.zenrorel.dryad.ui.fragment.customer.CustomerDetailFragment;
import cn.zenrorel.dryad.ui.fragment.customer.CustomerSearchFragment;
import cn.zenrorel.dryad.ui.fragment.customer.GroupFragment;
import cn.zenrorel.dryad.ui.fragment.customer.ImChatFragmentNew;
import cn.zenrorel.dryad.ui.fragment.main.CustomerFragment;
import cn.zenrorel.dryad.ui.view.ItemRemoveRecyclerView;
import in.srain.cube.views.ptr.PtrFrameLayout;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Patients tab: the list, its search, the bind applies and the screens its rows open. */
public class PatientsTest extends AppTestBase {
    /**
     * Set by patientsTab; open(_main) takes the screens that the tab's rows start.
     */
    MainActivity _main;

    /** Before each test, and after it so that later classes find the seeded patients too. */
    @Before
    @After
    public void seeded() throws Exception {
        // The seed file is parsed again on each call, so every test gets fresh objects. Gson's add
        // replaces any existing value under the same key.
        JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(StandInServer.SEED)),
                StandardCharsets.UTF_8), JsonObject.class);
        synchronized (server.state()) {
            for (String k : new String[]{"patients", "relations", "dialogs", "bindApplies"})
                server.state().data.add(k, seed.get(k));
        }
    }

    /** Logs in and opens the Patients tab; waits for n patients. */
    CustomerFragment patientsTab(String phone, int n) {
        _main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends only when the login view exists, so login has fields to type into.
        waitFor(() -> shown(_main) != null && shown(_main).getView() != null && shown(_main).getView().findViewById(R.id.login) != null);
        login(_main, phone, PASSWORD);
        waitFor(() -> shown(_main) instanceof MainFragment);
        ViewGroup bar = (ViewGroup) shown(_main).getView().findViewById(R.id.tab_bar);
        // The tab is found by its label, not by its position.
        for (int i = 0; i < bar.getChildCount(); i++)
            if ("患者".equals(text(bar.getChildAt(i), R.id.tab_label))) click(bar.getChildAt(i));
        CustomerFragment f = (CustomerFragment) shown(_main).getChildFragmentManager().findFragmentByTag("tab" + MainFragment.TAB_PATIENTS);
        assertTrue(f.isVisible());
        // n is the number of patients the account should see.
        waitFor(() -> list(f, R.id.list).getAdapter().getItemCount() == n);
        return f;
    }

    /** A pull on the list; the header's scroll animation would never end under the paused looper. */
    static void pull(CustomerFragment f) throws Exception {
        pull((CompoundedRecyclerView) f.getView().findViewById(R.id.list));
    }

    static RecyclerView list(Fragment f, int id) {
        return ((CompoundedRecyclerView) f.getView().findViewById(id)).getRecyclerView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView rv, int i) {
        // Rows that are not on screen have no view holder, so the list is scrolled and the holder
        // awaited.
        rv.scrollToPosition(i);
        waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String names(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        // Joins each row's name with commas, scrolling each row into view; an empty list gives "".
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) b.append(i == 0 ? "" : ",").append(text(row(rv, i), R.id.name));
        return b.toString();
    }

    static String errorText(View list) {
        View error = list.findViewById(R.id.__error_view);
        // Returns null while the error view is hidden, so callers can tell no error apart from an
        // error text.
        return error.getVisibility() == View.VISIBLE ? text(error, R.id.text) : null;
    }

    /**
     * Returns the fragment and drops the controller, so tests cannot drive that screen's lifecycle
     * later.
     */
    static Fragment open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        ContainerActivity c = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        return c.getSupportFragmentManager().findFragmentById(cn.zenrorel.common.R.id.container);
    }

    static JsonObject apply(long id) {
        synchronized (server.state()) {
            // messageId is stored as a string. The result is null once the apply is deleted, as
            // the swipe test asserts.
            return server.state().find("bindApplies", "messageId", String.valueOf(id));
        }
    }

    @Test
    public void listShowsPatientsApplyCountGroupAndRefreshes() throws Exception {
        CustomerFragment f = patientsTab(DOCTOR_PHONE, 4);
        View v = f.getView();
        // The seed gives four patients in this order, a group of 3 and two pending applies.
        assertEquals("刘建国,孙丽,周小明,吴芳", names(list(f, R.id.list)));
        waitFor(() -> "我的患者群聊(3)".equals(text(v, R.id.group_name)));
        assertEquals("2", text(v, R.id.apply_count));
        // The badge on tab index 1 repeats the pending apply count.
        View badge = ((ViewGroup) shown(_main).getView().findViewById(R.id.tab_bar)).getChildAt(1).findViewById(R.id.tab_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", ((TextView) badge).getText().toString());
        bindPatient10062();
        pull(f);
        // After a new bind and a pull, the list grows to five and the group count to 4.
        waitFor(() -> list(f, R.id.list).getAdapter().getItemCount() == 5 && "我的患者群聊(4)".equals(text(v, R.id.group_name)));
        // The new patient is appended at position 4 and shows this masked phone text.
        assertEquals("139****0062", text(row(list(f, R.id.list), 4), R.id.name));
    }

    @Test
    public void inputerSeesItsPatientsWithoutGroupAndApplies() {
        CustomerFragment f = patientsTab("13800000003", 2);
        assertEquals("孙丽,周小明", names(list(f, R.id.list)));
        // For this account the group row, the apply entry and the group title are all hidden.
        for (int id : new int[]{R.id.group, R.id.apply_customer, R.id.tv_group_title})
            assertEquals(View.GONE, f.getView().findViewById(id).getVisibility());
    }

    @Test
    public void noPatientsShowsTheEmptyView() {
        synchronized (server.state()) {
            // Emptying relations leaves no patients; seeded restores them after the test.
            server.state().data.add("relations", new JsonArray());
        }
        CustomerFragment f = patientsTab("13800000003", 0);
        waitFor(() -> "暂无数据".equals(errorText(f.getView().findViewById(R.id.list))));
    }

    @Test
    public void failedListLoadShowsTheEmptyViewAndTheError() throws Exception {
        CustomerFragment f = patientsTab(DOCTOR_PHONE, 4);
        JsonObject account;
        JsonArray roles;
        synchronized (server.state()) {
            account = server.state().find("accounts", "phoneNo", DOCTOR_PHONE);
            roles = account.getAsJsonArray("roleEmpList");
            // With no roles the server refuses the list, and the test expects a toast and the
            // empty view. The roles are put back in finally.
            account.add("roleEmpList", new JsonArray());
        }
        try {
            pull(f);
            waitFor(() -> "无权查看该医生的患者".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("暂无数据", errorText(f.getView().findViewById(R.id.list)));
        } finally {
            synchronized (server.state()) {
                account.add("roleEmpList", roles);
            }
        }
    }

    @Test
    public void searchFindsByNameOrPhone() {
        CustomerFragment f = patientsTab(DOCTOR_PHONE, 4);
        click(f.getView().findViewById(R.id.search_name));
        CustomerSearchFragment s = (CustomerSearchFragment) open(_main);
        RecyclerView rv = list(s, R.id.detail_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        EditText box = (EditText) s.getView().findViewById(R.id.search_name);
        box.setText("孙");
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && "孙丽".equals(text(row(rv, 0), R.id.name)));
        // Searching matches a part of the phone number as well as a part of the name.
        box.setText("0003");
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && "周小明".equals(text(row(rv, 0), R.id.name)));
        box.setText("无此患者");
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals("没有数据", errorText(s.getView().findViewById(R.id.detail_list)));
    }

    @Test
    public void acceptBindsThePatientAndSwipeDeletesAnApply() throws Exception {
        CustomerFragment f = patientsTab(DOCTOR_PHONE, 4);
        click(f.getView().findViewById(R.id.apply_customer));
        ApplyCustomerListCanRemoveFragment a = (ApplyCustomerListCanRemoveFragment) open(_main);
        ItemRemoveRecyclerView rv = (ItemRemoveRecyclerView) a.getView().findViewById(R.id._itemRemoveRecyclerView);
        // Three applies are shown, including one already accepted at index 2.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("郑浩", text(row(rv, 0), R.id.name));
        assertEquals("已接受", text(row(rv, 2), R.id.accpet));
        click(row(rv, 0).findViewById(R.id.accpet));
        waitFor(() -> "已接受".equals(text(row(rv, 0), R.id.accpet)));
        // The server marks an accepted apply with bindStatus 2, the same value bindPatient10062
        // writes.
        assertEquals(2, apply(7001).get("bindStatus").getAsInt());

        pull(f);
        waitFor(() -> list(f, R.id.list).getAdapter().getItemCount() == 5 && "1".equals(text(f.getView(), R.id.apply_count))
                && "我的患者群聊(4)".equals(text(f.getView(), R.id.group_name)));
        assertEquals("郑浩", text(row(list(f, R.id.list), 4), R.id.name));

        View item = row(rv, 1);
        // Touches are sent along the row's vertical middle.
        float y = item.getTop() + item.getHeight() / 2f, w = rv.getWidth();
        long t = SystemClock.uptimeMillis();
        // The swipe goes from 60% to 10% of the width in five steps, 10 ms apart. For w = 480 the
        // x values are 288, 240, 192, 144, 96 and 48, and the finger lifts at 48.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.6f, y, 0));
        for (int i = 1; i <= 5; i++)
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.6f - i * 0.1f), y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        View delete = item.findViewById(R.id.item_delete);
        assertTrue(delete.getWidth() > 0);
        // The row content scrolled by exactly the delete button's width, so the button is fully
        // shown.
        assertEquals(delete.getWidth(), item.findViewById(R.id.item_layout).getScrollX());
        click(delete);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Deleting removes apply 7002 from the server as well as from the list.
        assertNull(apply(7002));
        // The accepted apply moves up to index 1 once row 1 is gone.
        assertEquals("已接受", text(row(rv, 1), R.id.accpet));
    }

    @Test
    public void rowsOpenThePatientDetailAndTheGroupChatAndItsMembers() {
        // These fields are set before the tab loads, so the detail screen shows them.
        synchronized (server.state()) {
            JsonObject p = server.state().find("patients", "patientId", "10002");
            p.addProperty("level", "中度");
            p.addProperty("controlStatus", "部分控制");
        }
        CustomerFragment f = patientsTab(DOCTOR_PHONE, 4);
        click(row(list(f, R.id.list), 1));
        // peek leaves the intent in place, so open() can still take it.
        Intent detail = shadowOf(_main).peekNextStartedActivity();
        assertEquals(CustomerDetailFragment.FROM_PATIONT_LIST, detail.getBundleExtra("FRAGMENT_ARGS").getInt(CustomerDetailFragment.FROM));
        CustomerDetailFragment d = (CustomerDetailFragment) open(_main);
        waitFor(() -> "孙丽".equals(text(d.getView(), R.id.name)));
        assertEquals("中度", text(d.getView().findViewById(R.id.ci_degree), cn.zenrorel.common.R.id.__value));
        assertEquals("部分控制", text(d.getView().findViewById(R.id.ci_control), cn.zenrorel.common.R.id.__value));

        click(f.getView().findViewById(R.id.group));
        Fragment group = open(_main);
        assertTrue(group instanceof ImChatFragmentNew);
        ViewGroup right = (ViewGroup) group.getView().findViewById(cn.zenrorel.common.R.id.action_bar_right);
        // The members button is the first child of the first child of the action bar's right side.
        click(((ViewGroup) right.getChildAt(0)).getChildAt(0));
        GroupFragment members = (GroupFragment) open(group.getActivity());
        GridView grid = (GridView) members.getView().findViewById(R.id.group_list);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // a patient joins meanwhile: a pull shows all four once and ends
        bindPatient10062();
        PtrFrameLayout ptr = (PtrFrameLayout) members.getView().findViewById(R.id.ptr);
        // A zero duration keeps the header's animation from hanging under the paused looper.
        ptr.autoRefresh(true, 0);
        // Waiting until refreshing stops checks that the pull ends once all four members are
        // loaded.
        waitFor(() -> grid.getAdapter().getCount() == 4 && !ptr.isRefreshing());
    }

    /** A patient who joins the doctor's list, as the server would record the bind. */
    static void bindPatient10062() {
        // Each call appends another relation for employee 101 and patient 10062, with no check for
        // duplicates.
        synchronized (server.state()) {
            JsonObject rel = new JsonObject();
            rel.addProperty("employeeId", 101);
            rel.addProperty("patientId", 10062);
            rel.addProperty("bindStatus", 2);
            server.state().list("relations").add(rel);
        }
    }
}
