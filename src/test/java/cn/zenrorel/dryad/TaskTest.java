/*
 * Exercises the Tasks tab against the local server's data. openTasks logs an account in and
 * selects the tab by label; rows turns every laid-out list row into a string, and expected
 * rebuilds the same strings from the server's recordTasks, so assertions compare the screen with
 * what the server holds rather than with fixed lists. Asynchronous loads are awaited by counting
 * adapter change notifications (whenChanged) or server requests (search). Tests that edit server
 * data put it back afterwards, in finally where a failure could intervene.
 */
package cn.zenrorel.dryad;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.ui.ImagePreviewActivity;
import cn.zenrorel.dryad.ui.MainActivity;
import cn.zenrorel.dryad.ui.fragment.MainFragment;
import cn.zenrorel.dryad.ui.fragment.task.MedicalImageViewFragment;
import cn.zenrorel.dryad.ui.fragment.task.TaskFragment;
import cn.zenrorel.dryad.ui.fragment.task.TaskSearchFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Tasks tab: list and paging, filters, search, task images, the task-only account. */
public class TaskTest extends AppTestBase {
    static final String INPUTER_PHONE = "13800000003";
    static final String TASK_ONLY_PHONE = "13800000004";

    /**
     * Set by openTasks and read by openSearch and the image test to catch the activity the tab
     * starts next.
     */
    static MainActivity activity;

    /** Logs in and taps the Tasks tab. */
    static TaskFragment openTasks(String phone) {
        activity = launch();
        login(activity, phone, PASSWORD);
        waitFor(() -> shown(activity) instanceof MainFragment);
        MainFragment main = (MainFragment) shown(activity);
        ViewGroup bar = (ViewGroup) main.getView().findViewById(R.id.tab_bar);
        // Matches the tab by its label, not by position, because the task-only account shows fewer
        // tabs.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("任务".equals(((TextView) bar.getChildAt(i).findViewById(R.id.tab_label)).getText().toString())) click(bar.getChildAt(i));
        }
        TaskFragment tasks = (TaskFragment) main.getChildFragmentManager().findFragmentByTag("tab" + MainFragment.TAB_TASKS);
        assertTrue(tasks.isVisible());
        return tasks;
    }

    static CompoundedRecyclerView list(Fragment f, int id) {
        return (CompoundedRecyclerView) f.getView().findViewById(id);
    }

    /** Lays every row out and gives its texts: header row as is, task rows as "name|status|date|record". */
    static List<String> rows(CompoundedRecyclerView list) {
        RecyclerView rv = list.getRecyclerView();
        // An exact 720 by 100000 size is tall enough for the RecyclerView to lay out every row, so
        // its child count equals the row count; at screen height only visible rows would be
        // children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 100000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            TextView name = (TextView) v.findViewById(R.id.name);
            // The header row has no R.id.name view and is read as a plain TextView.
            out.add(name == null ? ((TextView) v).getText().toString() : name.getText() + "|" + text(v, R.id.level) + "|"
                    + text(v, R.id.date) + "|" + text(v, R.id.tv_sub));
        }
        return out;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The rows the server should give employee 301 for a date range and status, newest first. */
    static List<String> expected(String start, String end, String status, String keyword, int max) {
        // Keeps the tasks of employee 301 that fall inside the day range and match the status. ISO
        // dates compare correctly as strings. Status "1" also accepts "2", so asking for recorded
        // tasks includes both. The keyword is matched against the composed row text, so it can hit
        // the name or the record number. Bounds left null are not applied.
        List<JsonObject> tasks = new ArrayList<>();
        // Locks the server's state object, as every test does around access to it, while reading
        // the task list.
        synchronized (server.state()) {
            for (JsonElement e : server.state().list("recordTasks")) {
                JsonObject t = e.getAsJsonObject();
                String day = day(t.get("recordDate").getAsLong()), st = t.get("recordStatus").getAsString();
                if (t.get("inputerEmployeeId").getAsInt() != 301 || start != null && day.compareTo(start) < 0
                        || end != null && day.compareTo(end) > 0 || status != null && !(status.equals(st) || status.equals("1") && st.equals("2"))) continue;
                if (keyword != null && !row(t).contains(keyword)) continue;
                tasks.add(t);
            }
        }
        // Sorts by recordDate descending so the newest task is first, then keeps at most max rows,
        // for example 20 for one page.
        tasks.sort((a, b) -> Long.compare(b.get("recordDate").getAsLong(), a.get("recordDate").getAsLong()));
        List<String> out = new ArrayList<>();
        for (JsonObject t : tasks.subList(0, Math.min(max, tasks.size()))) out.add(row(t));
        return out;
    }

    static String row(JsonObject t) {
        JsonObject p = server.state().find("patients", "patientId", t.get("patientId").getAsString());
        // Whole years from birthday to today, the figure shown before 岁.
        int age = java.time.Period.between(LocalDate.parse(p.get("birthday").getAsString()), LocalDate.now()).getYears();
        // Builds "name   age岁|status|day|病历号：BL2026" plus the record id; record id 5003 gives
        // BL20265003, the number the search test types.
        return p.get("name").getAsString() + "   " + age + "岁|" + t.get("recordStatus").getAsString() + "|"
                + day(t.get("recordDate").getAsLong()) + "|病历号：BL2026" + t.get("medicalRecordId").getAsString();
    }

    static String day(long ms) {
        // Uses the system default zone, the same one the app formats dates in within this JVM.
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    static void pullToRefreshAndWait(CompoundedRecyclerView list) {
        // One adapter change is expected per pull.
        whenChanged(list, 1, () -> pull(list));
    }

    static View actionBarView(Fragment f, int slot) {
        // Each action bar slot is a container whose first child is the button placed in it.
        return ((ViewGroup) f.getView().findViewById(slot)).getChildAt(0);
    }

    @Test
    public void listShowsNewestFirstAndRefreshLoadsNextPage() {
        TaskFragment tasks = openTasks(INPUTER_PHONE);
        CompoundedRecyclerView list = list(tasks, R.id.recycler_view);
        // 21 rows means the header plus a first page of 20.
        waitFor(() -> rows(list).size() == 21);
        List<String> all = expected(null, null, null, null, 100);
        // The server holds 22 tasks for employee 301, so page 2 has 2 rows.
        assertEquals(22, all.size());
        List<String> rows = rows(list);
        assertEquals("患者列表筛选:全部/全部", rows.get(0));
        assertEquals(all.subList(0, 20), rows.subList(1, 21));
        assertTrue(rows.get(1).contains("|" + LocalDate.now() + "|"));

        // a full page moves on to page 2: the next pull brings the remaining two rows
        pullToRefreshAndWait(list);
        // Page 2 is appended below page 1: header plus all 22 tasks, in the same order as
        // expected.
        assertEquals(all, rows(list).subList(1, 23));

        // the next pull reloads that last page, with what the server holds now
        synchronized (server.state()) {
            // Task 6022 is changed to status 2 on the server, then set back to 0 after the check
            // so later tests see the original data.
            server.state().find("recordTasks", "recordTaskId", "6022").addProperty("recordStatus", "2");
        }
        pullToRefreshAndWait(list);
        rows = rows(list);
        assertEquals(23, rows.size());
        // The last row shows status 2, proving the pull fetched the last page again rather than
        // moving on.
        assertTrue(rows.get(22), rows.get(22).startsWith("孙丽   57岁|2|"));
        synchronized (server.state()) {
            server.state().find("recordTasks", "recordTaskId", "6022").addProperty("recordStatus", "0");
        }
    }

    /** Opens the title popup, picks the time and status chips (and dates for "diy"), confirms. */
    static void filter(TaskFragment tasks, CompoundedRecyclerView list, int time, int status, LocalDate from, LocalDate to) {
        click(actionBarView(tasks, cn.zenrorel.common.R.id.action_bar_right));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(pop.findViewById(time));
        if (from != null) {
            DatePicker picker = (DatePicker) pop.findViewById(R.id.dpPicker);
            click(pop.findViewById(R.id.tv_begin));
            // DatePicker months count from zero, hence the minus one.
            picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
            click(pop.findViewById(R.id.tv_end));
            picker.updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        }
        click(pop.findViewById(status));
        // the list empties at once, then gets the answer's rows
        whenChanged(list, 2, () -> click(pop.findViewById(R.id.confirm)));
    }

    /** Runs the action and waits until the list's adapter has reported new data that many times. */
    static void whenChanged(CompoundedRecyclerView list, int times, Runnable action) {
        // An array holds the count so the anonymous observer can change it; a plain local would
        // have to be effectively final.
        int[] changes = {0};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        };
        // Registered before the action runs so no notification is missed, and removed afterwards
        // so observers do not pile up across calls.
        list.getRecyclerView().getAdapter().registerAdapterDataObserver(observer);
        action.run();
        waitFor(() -> changes[0] >= times);
        list.getRecyclerView().getAdapter().unregisterAdapterDataObserver(observer);
    }

    /** Checks the rows against the range the header names and the status. */
    static void assertFiltered(CompoundedRecyclerView list, String label, String status, boolean narrower) {
        List<String> rows = rows(list);
        // The header holds either two ISO dates joined by 至 or 全部, then a slash and the status
        // label; with 全部 both groups are null, so expected applies no date bounds.
        Matcher m = Pattern.compile("患者列表筛选:(?:(\\d{4}-\\d\\d-\\d\\d)至(\\d{4}-\\d\\d-\\d\\d)|全部)/" + label).matcher(rows.get(0));
        assertTrue(rows.get(0), m.matches());
        // Only the first page of 20 is compared, since a filter load shows one page.
        List<String> want = expected(m.group(1), m.group(2), status, null, 20);
        assertEquals(want, rows.subList(1, rows.size()));
        // Fewer than 20 expected rows shows the filter left tasks out.
        if (narrower) assertTrue(want.size() < 20);
    }

    @Test
    public void filtersNarrowTheListAndAllClearsThem() {
        TaskFragment tasks = openTasks(INPUTER_PHONE);
        CompoundedRecyclerView list = list(tasks, R.id.recycler_view);
        waitFor(() -> rows(list).size() == 21);

        filter(tasks, list, R.id.today, R.id.all_choose, null, null);
        assertFiltered(list, "全部", null, true);
        // Two tasks fall on today.
        assertEquals(2, rows(list).size() - 1);
        assertTrue(rows(list).get(0).endsWith(LocalDate.now() + "至" + LocalDate.now() + "/全部"));

        filter(tasks, list, R.id.this_week, R.id.no_record, null, null);
        assertFiltered(list, "未录入", "0", true);

        filter(tasks, list, R.id.this_month, R.id.has_record, null, null);
        assertFiltered(list, "已录入", "1", true);

        LocalDate from = LocalDate.now().minusDays(30), to = LocalDate.now().minusDays(10);
        filter(tasks, list, R.id.diy, R.id.all_choose, from, to);
        assertTrue(rows(list).get(0).startsWith("患者列表筛选:" + from + "至" + to));
        assertFiltered(list, "全部", null, true);
        // Five tasks fall between 30 and 10 days ago.
        assertEquals(5, rows(list).size() - 1);

        filter(tasks, list, R.id.all_day, R.id.all_choose, null, null);
        assertFiltered(list, "全部", null, false);
        // The all-time, all-status filter returns header plus a full page of 20.
        assertEquals(21, rows(list).size());
    }

    static TaskSearchFragment openSearch(TaskFragment tasks) {
        click(actionBarView(tasks, cn.zenrorel.common.R.id.action_bar_right2));
        // The search screen is started as a new activity; it is built from the captured intent
        // because Robolectric does not start it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ContainerActivity search = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        return (TaskSearchFragment) search.getSupportFragmentManager().findFragmentById(cn.zenrorel.common.R.id.container);
    }

    static void search(TaskSearchFragment search, String keyword) {
        int before = server.requestCount("task/searchRecordTask");
        ((EditText) search.getView().findViewById(R.id.search_name)).setText(keyword);
        // Waits both for a new search request and for the list to be shown again, so the rows read
        // next belong to that answer.
        waitFor(() -> server.requestCount("task/searchRecordTask") > before
                && list(search, R.id.detail_list).getSwipeRefreshLayout().getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchFindsByKeywordAndShowsEmptyView() throws Exception {
        TaskFragment tasks = openTasks(INPUTER_PHONE);
        waitFor(() -> rows(list(tasks, R.id.recycler_view)).size() == 21);
        TaskSearchFragment search = openSearch(tasks);
        CompoundedRecyclerView list = list(search, R.id.detail_list);
        waitFor(() -> rows(list).size() == 20);

        // typed a character at a time, the name is searched once, whole
        int sent = server.requestCount("task/searchRecordTask");
        ((EditText) search.getView().findViewById(R.id.search_name)).setText("孙");
        search(search, "孙丽");
        Thread.sleep(300);
        assertEquals(sent + 1, server.requestCount("task/searchRecordTask"));
        List<String> want = expected(null, null, null, "孙丽", 20);
        // Search results carry no header row, so all six matching tasks are the whole list.
        assertEquals(6, want.size());
        assertEquals(want, rows(list));

        search(search, "BL20265003");
        assertEquals(expected(null, null, null, "BL20265003", 20), rows(list));
        assertEquals(1, rows(list).size());

        search(search, "无此患者");
        // A search with no match leaves no rows and shows the error view with its no-data text.
        assertEquals(0, rows(list).size());
        assertEquals(View.VISIBLE, list.getErrorView().getVisibility());
        assertEquals("没有数据", text(list.getErrorView(), R.id.text));
    }

    @Test
    public void taskOpensImagesAndAnImageOpensPreviewAtIt() {
        TaskFragment tasks = openTasks(INPUTER_PHONE);
        CompoundedRecyclerView list = list(tasks, R.id.recycler_view);
        waitFor(() -> rows(list).size() == 21);
        // Child 1 is the first task row, after the header.
        click(list.getRecyclerView().getChildAt(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        MedicalImageViewFragment images = (MedicalImageViewFragment) screen.getSupportFragmentManager().findFragmentById(cn.zenrorel.common.R.id.container);
        View view = images.getView();
        assertEquals("病历号:    BL20265001    (刘建国 70岁  男)", text(view, R.id.tv_title));
        RecyclerView grid = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Five grid items are the date header and four images, matching the preview's page count
        // below.
        waitFor(() -> grid.getAdapter().getItemCount() == 5);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 100000);
        assertEquals("影像上传时间: " + LocalDate.now(), ((TextView) grid.getChildAt(0)).getText().toString());

        // the third image (grid position 3, after the header) opens the preview at that image
        click(grid.getChildAt(3).findViewById(R.id.img_item));
        Intent preview = shadowOf(screen).getNextStartedActivity();
        ImagePreviewActivity shown = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        ViewPager pager = find(shown.getWindow().getDecorView(), ViewPager.class);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(4, pager.getAdapter().getCount());
        @SuppressWarnings("unchecked")
        ArrayList<ImagePreviewActivity.Image> sent = (ArrayList<ImagePreviewActivity.Image>) preview.getSerializableExtra("images");
        // The preview receives the whole image list; the third entry carries that image's full URL
        // and description.
        assertEquals("http://localhost:8765/files/9003/seed-5001-3.png", sent.get(2).fullUrl);
        assertEquals("肺功能", sent.get(2).desc);
    }

    /**
     * Depth-first search that returns the first view of the given type, or null when none is
     * found.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void taskOnlyAccountSeesTasksAndNotTheOtherTabs() {
        TaskFragment tasks = openTasks(TASK_ONLY_PHONE);
        MainFragment main = (MainFragment) shown(activity);
        // The task-only account has no fragment created for any of the other four tabs, and the
        // Tasks tab is selected.
        for (int tab : new int[]{MainFragment.TAB_HOME, MainFragment.TAB_PATIENTS, MainFragment.TAB_MESSAGES, MainFragment.TAB_CONSULT}) {
            assertNull(main.getChildFragmentManager().findFragmentByTag("tab" + tab));
        }
        assertEquals(MainFragment.TAB_TASKS, main.getCurrentTab());
        CompoundedRecyclerView list = list(tasks, R.id.recycler_view);
        // the tasks of both its employees, 302 (inputer) and 401 (second entry)
        waitFor(() -> rows(list).size() == 5);
    }

    @Test
    public void failedLoadEndsRefreshKeepsRowsAndSearchShowsError() {
        TaskFragment tasks = openTasks(INPUTER_PHONE);
        CompoundedRecyclerView list = list(tasks, R.id.recycler_view);
        waitFor(() -> rows(list).size() == 21);
        // An empty roleEmpList removes the account's roles on the server, so its task loads fail;
        // the old value is kept and restored in finally.
        JsonObject account = server.state().find("accounts", "phoneNo", INPUTER_PHONE);
        JsonElement roles = account.get("roleEmpList");
        synchronized (server.state()) {
            account.add("roleEmpList", new com.google.gson.JsonArray());
        }
        try {
            int before = server.requestCount("task/searchRecordTask");
            pull(list);
            waitFor(() -> server.requestCount("task/searchRecordTask") > before);
            // The failed refresh still stops the spinner and leaves the 21 loaded rows in place.
            waitFor(() -> !list.getSwipeRefreshLayout().isRefreshing());
            assertEquals(21, rows(list).size());

            // a filter whose load fails drops the old rows; scrolling binds none of them
            RecyclerView rv = list.getRecyclerView();
            // A 400-pixel height keeps only some rows laid out, so the later scroll has to bind
            // rows.
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 720, 400);
            click(actionBarView(tasks, cn.zenrorel.common.R.id.action_bar_right));
            int sent = server.requestCount("task/searchRecordTask");
            // Confirms the popup without picking any chips; the load it starts fails.
            click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm));
            waitFor(() -> server.requestCount("task/searchRecordTask") > sent);
            rv.scrollBy(0, 400);
            // After the failed filter only the header row is left, and scrolling brings none of
            // the old rows back.
            assertEquals(1, rows(list).size());

            TaskSearchFragment search = openSearch(tasks);
            CompoundedRecyclerView found = list(search, R.id.detail_list);
            // The search screen's load fails too: the server's message appears as a toast and the
            // error view shows 加载错误.
            waitFor(() -> "没有录入任务的权限".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, found.getErrorView().getVisibility());
            assertEquals("加载错误", text(found.getErrorView(), R.id.text));
        } finally {
            synchronized (server.state()) {
                account.add("roleEmpList", roles);
            }
        }
    }
}
