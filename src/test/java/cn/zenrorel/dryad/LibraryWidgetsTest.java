/*
 * Tests the shared widgets in isolation: each builds a widget in code, places it at a fixed size
 * in a plain activity with host(), and checks what it draws. TextCanvas records drawText calls to
 * check the texts, sizes and colours of the calendar views, while pixel() reads real pixels, which
 * NATIVE graphics mode makes possible, to find which sticky header is drawn where. Touches are
 * built as MotionEvents and sent straight to the view, then the main looper is idled so posted
 * clicks and scrolls run. Grid positions assume 100 px cells in a 700 by 600 host.
 */
package cn.zenrorel.dryad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cn.zenrorel.common.R;
import cn.zenrorel.common.app.FloatingCenterActivity;
import cn.zenrorel.common.util.Utils;
import cn.zenrorel.common.util.YMD;
import cn.zenrorel.common.widget.CustomListView;
import cn.zenrorel.common.widget.CustomRecyclerView;
import cn.zenrorel.common.widget.StickyHeaderDecoration;
import cn.zenrorel.common.widget.TwoButtomDialog;
import cn.zenrorel.common.widget.calendar.AgendaRecyclerPager;
import cn.zenrorel.common.widget.calendar.AgendaRecyclerView;
import cn.zenrorel.common.widget.calendar.BaseCalendarPager;
import cn.zenrorel.common.widget.calendar.CalendarPager;
import cn.zenrorel.common.widget.calendar.WeekIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar, agenda and floating widgets of cn.zenrorel.common, each in a small layout of its own. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryWidgetsTest extends AppTestBase {
    /**
     * BLUE is the colour of the selected day or weekday and TEXT the colour of the others, going
     * by the assertions.
     */
    static final int BLUE = 0xFF00A6C9, TEXT = 0xFF333333;

    /** A canvas that keeps the texts drawn on it, with their size and colour. */
    static class TextCanvas extends Canvas {
        /**
         * The three lists run in parallel: index i describes the i-th drawText call.
         */
        final List<String> texts = new ArrayList<>();
        final List<Float> sizes = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();

        TextCanvas() {
            // The bitmap's size matches the hosts used here; nothing is painted on it, because
            // drawText is replaced and does not call super.
            super(Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            sizes.add(paint.getTextSize());
            colors.add(paint.getColor());
        }

        List<String> sized(float size) {
            List<String> out = new ArrayList<>();
            // Sizes are compared with ==, which holds because the expected sizes come from the
            // same getDimension calls the widgets read.
            for (int i = 0; i < texts.size(); i++) if (sizes.get(i) == size) out.add(texts.get(i));
            return out;
        }

        int colorOf(String text, float size) {
            // Returns the colour of the first text that matches; no match throws an AssertionError
            // naming the text.
            for (int i = 0; i < texts.size(); i++) if (texts.get(i).equals(text) && sizes.get(i) == size) return colors.get(i);
            throw new AssertionError(text);
        }

        static TextCanvas of(View view) {
            TextCanvas c = new TextCanvas();
            view.draw(c);
            return c;
        }
    }

    static Activity host(View view, int width, int height) {
        // A plain activity with a FrameLayout root gives the view exactly width by height; idling
        // runs the layout pass the activity posted.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static AttributeSet colorAttr(int attr) {
        // Points the given attribute at the calendar_text colour resource, the widget
        // constructors' only styling here.
        return Robolectric.buildAttributeSet().addAttribute(attr, "@color/calendar_text").build();
    }

    static View currentPage(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        throw new AssertionError("no page shown");
    }

    static void touch(View view, long down, long at, int action, float x, float y) {
        // Every event of one gesture must share its down time; the event is recycled once it has
        // been dispatched.
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void monthPagerShowsDaysSelectsTappedDaySwipesAndDrawsBadges() {
        Context ctx = RuntimeEnvironment.getApplication();
        CalendarPager pager = new CalendarPager(ctx, colorAttr(R.attr.calender_color));
        pager.setItemDrawable(R.color.main_blue);
        host(pager, 700, 600);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The tapped day is the 15th, or the 16th when today is the 15th, so the tapped day
        // differs from today.
        int tapDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 15 ? 16 : 15;
        int tapped = YMD.ymd(first.get(Calendar.YEAR), first.get(Calendar.MONTH), tapDay);
        // Going back by the day's Monday-based index gives its week's Monday: a Wednesday has
        // index 2, so two days back.
        int tappedWeek = YMD.offsetDays(tapped, -YMD.dayOfWeekIndex(tapped, Calendar.MONDAY));
        int[] badges = {0, 0, 0, 0, 0, 0, 0};
        badges[YMD.dayOfWeekIndex(tapped, Calendar.MONDAY)] = 5;
        // The callback gets a week's first day and returns counts for the tapped week only, with 5
        // in the tapped day's column and null for every other week.
        pager.setBadgeCount(week -> week == tappedWeek ? badges : null);
        List<Object[]> selected = new ArrayList<>(), ranges = new ArrayList<>();
        pager.setOnDateSelectedListener((p, ymd, byUser) -> selected.add(new Object[]{ymd, byUser}));
        pager.setOnRangeChangeListener((p, firstDay, byUser) -> ranges.add(new Object[]{firstDay, byUser}));
        pager.setMode(BaseCalendarPager.Mode.Month);
        shadowOf(Looper.getMainLooper()).idle();

        // this month's grid: Monday first, whole weeks, as many rows as the month touches
        float daySize = ctx.getResources().getDimension(R.dimen.calendar_page_day_text_size);
        float badgeSize = ctx.getResources().getDimension(R.dimen.calendar_page_badge_text_size);
        List<String> expected = new ArrayList<>();
        Calendar day = (Calendar) first.clone();
        // (DAY_OF_WEEK + 5) % 7 counts days since Monday: Sunday 1 gives 6, Monday 2 gives 0,
        // Wednesday 4 gives 2, so this goes back to the Monday on or before the 1st.
        day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        // Adds whole weeks until the day leaves the month; the isEmpty test keeps the first week
        // even when its Monday falls in the previous month. A 31-day month starting on Wednesday
        // needs 2 + 31 = 33 cells, so 5 rows and 35 numbers.
        while (expected.isEmpty() || day.get(Calendar.MONTH) == first.get(Calendar.MONTH)) {
            for (int i = 0; i < 7; i++, day.add(Calendar.DATE, 1)) expected.add(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        }
        View page = currentPage(pager);
        TextCanvas drawn = TextCanvas.of(page);
        assertEquals(expected, drawn.sized(daySize));
        // Only the tapped day carries a badge, so exactly one "5" is drawn at the badge size.
        assertEquals(java.util.Collections.singletonList("5"), drawn.sized(badgeSize));

        // a tap on the day's cell (7 x 6 cells of 100 px)
        int index = YMD.dayOfWeekIndex(YMD.ymd(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1), Calendar.MONDAY) + tapDay - 1;
        float x = index % 7 * 100 + 50, y = index / 7 * 100 + 50;
        long t = SystemClock.uptimeMillis();
        touch(pager, t, t, MotionEvent.ACTION_DOWN, x, y);
        // A down and an up at the same point 50 ms apart make a tap.
        touch(pager, t, t + 50, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, selected.size());
        assertEquals(tapped, selected.get(0)[0]);
        // The listener reports that the tapped day was chosen by the user.
        assertEquals(true, selected.get(0)[1]);
        assertEquals(tapped, pager.getSelectedDate());
        drawn = TextCanvas.of(page);
        assertEquals(BLUE, drawn.colorOf(String.valueOf(tapDay), daySize));
        // Only the tapped day is drawn in BLUE.
        assertEquals(1, java.util.Collections.frequency(drawn.colors, BLUE));

        // a swipe to the left shows the next month
        t = SystemClock.uptimeMillis();
        touch(pager, t, t, MotionEvent.ACTION_DOWN, 600, 250);
        // A 500 px drag to the left in five 100 px steps over 60 ms; the 1-second idle lets the
        // page scroll finish.
        for (int i = 1; i <= 5; i++) touch(pager, t, t + i * 10, MotionEvent.ACTION_MOVE, 600 - i * 100, 250);
        touch(pager, t, t + 60, MotionEvent.ACTION_UP, 100, 250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.add(Calendar.MONTH, 1);
        assertEquals(1, ranges.size());
        assertEquals(YMD.ymd(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1), ranges.get(0)[0]);
        assertEquals(true, ranges.get(0)[1]);
        // The range listener reports the next month's first day as changed by the user, and the
        // swipe selects no day.
        assertEquals(1, selected.size());
    }

    @Test
    public void weekIndicatorShowsWeekdaysMondayFirstAndItsSelection() {
        WeekIndicator week = new WeekIndicator(RuntimeEnvironment.getApplication(), colorAttr(R.attr.week_color));
        host(week, 700, 100);
        float size = week.getResources().getDimension(R.dimen.calendar_week_indicator_text_size);
        String[] names = {"一", "二", "三", "四", "五", "六", "日"};
        TextCanvas drawn = TextCanvas.of(week);
        // Exactly the seven weekday names are drawn, Monday first.
        assertEquals(java.util.Arrays.asList(names), drawn.texts);
        int todayColumn = YMD.dayOfWeekIndex(YMD.today(), Calendar.MONDAY);
        for (int i = 0; i < 7; i++) assertEquals(names[i], i == todayColumn ? BLUE : TEXT, drawn.colorOf(names[i], size));

        week.setSelection(YMD.offsetDays(YMD.today(), 1));
        drawn = TextCanvas.of(week);
        // After selecting tomorrow the blue column moves one to the right, wrapping from Sunday's
        // column 6 to 0.
        for (int i = 0; i < 7; i++) assertEquals(names[i], i == (todayColumn + 1) % 7 ? BLUE : TEXT, drawn.colorOf(names[i], size));
    }

    /**
     * Indexed by a header's label or index: 0 red, 1 green, 2 blue.
     */
    static final int[] SECTION_COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /** A day-mode agenda of 30 items a page, with a header at each of firstHeader, +10, +20; counts[0] counts the pages loaded. */
    static AgendaRecyclerPager agenda(int firstHeader, int[] counts) {
        AgendaRecyclerPager pager = new AgendaRecyclerPager(RuntimeEnvironment.getApplication());
        pager.setAgendaAdapter(new AgendaRecyclerView.Adapter<AgendaRecyclerView.BaseViewHolder<String>, String>() {
            @Override
            public ArrayList<String> getItems(int firstDayOfRange) {
                // Each call counts as one page load.
                counts[0]++;
                ArrayList<String> items = new ArrayList<>();
                for (int i = 0; i < 30; i++) items.add("事项" + i);
                return items;
            }

            @Override
            public ArrayList<AgendaRecyclerView.Header> getHeaders(int firstDayOfRange) {
                ArrayList<AgendaRecyclerView.Header> headers = new ArrayList<>();
                // Headers sit at positions firstHeader, +10 and +20, with labels 0, 1 and 2, which
                // pick the header colours.
                for (int i = 0; i < 3; i++) headers.add(new AgendaRecyclerView.Header(i, firstHeader + i * 10, 0));
                return headers;
            }

            @Override
            public AgendaRecyclerView.BaseViewHolder<String> onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                item.setBackgroundColor(Color.WHITE);
                // Items are 100 px tall and headers below are 40 px, which the scroll distances in
                // the tests rely on.
                item.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
                return new AgendaRecyclerView.BaseViewHolder<String>(item) {
                    @Override
                    public void onBind(String text) {
                        ((TextView) itemView).setText(text);
                    }
                };
            }

            @Override
            public void onBindViewHolder(AgendaRecyclerView.BaseViewHolder<String> holder, int position, String item, int size) {
                holder.onBind(item);
            }

            @Override
            public StickyHeaderDecoration.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int i) {
                View header = new View(parent.getContext());
                header.setLayoutParams(new RecyclerView.LayoutParams(-1, 40));
                return new StickyHeaderDecoration.HeaderViewHolder(header);
            }

            @Override
            public void onBindHeaderViewHolder(StickyHeaderDecoration.HeaderViewHolder vh, Object label) {
                vh.view.setBackgroundColor(SECTION_COLORS[(Integer) ((AgendaRecyclerView.Header) label).label]);
            }
        });
        // The mode is set before host() lays the pager out.
        pager.setMode(BaseCalendarPager.Mode.Day);
        host(pager, 700, 600);
        return pager;
    }

    @Test
    public void agendaListKeepsTheDayHeaderOfTheTopItemStuckAtTheTop() {
        AgendaRecyclerPager pager = agenda(0, new int[1]);
        RecyclerView list = (RecyclerView) currentPage(pager).findViewById(R.id.recycler_view);
        // The first item starts 40 px down, below the first day's header.
        assertEquals(40, list.getChildAt(0).getTop());

        // pixel() samples near the right edge: y 20 falls in the red header and y 60 in the white
        // first item.
        assertEquals(Color.RED, pixel(list, 20));
        assertEquals(Color.WHITE, pixel(list, 60));
        // into the middle of the second day: its header stays on top
        list.scrollBy(0, 40 + 1000 + 40 + 250);
        assertEquals(Color.GREEN, pixel(list, 20));
        assertEquals(Color.WHITE, pixel(list, 60));
        // the third day's header pushes the second one up as it comes near the top
        list.scrollBy(0, 720);
        assertEquals(Color.GREEN, pixel(list, 0));
        assertEquals(Color.BLUE, pixel(list, 35));
        // into the last day: its header stays on top
        list.scrollBy(0, 300);
        assertEquals(Color.BLUE, pixel(list, 20));
    }

    @Test
    public void agendaItemsBeforeTheFirstHeaderAndSwipesThroughManyDays() {
        int[] loads = new int[1];
        AgendaRecyclerPager pager = agenda(2, loads);
        RecyclerView list = (RecyclerView) currentPage(pager).findViewById(R.id.recycler_view);
        // two items without a day come first, then the first day's header
        assertEquals(Color.WHITE, pixel(list, 20));
        assertEquals(Color.RED, pixel(list, 220));

        // days swiped past are let go: a reload loads only the pages still bound
        for (int i = 0; i < 6; i++) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The counter is reset after swiping six days ahead, so only the reload's own page loads
        // are counted; more than three means earlier pages are still bound.
        loads[0] = 0;
        pager.reload(false);
        assertTrue(String.valueOf(loads[0]), loads[0] <= 3);
    }

    /** Two sections of five rows, then a footer row in no section (-1). */
    static class Sections extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements StickyHeaderDecoration.HeaderAdapter<StickyHeaderDecoration.HeaderViewHolder> {
        /**
         * Rows 0 to 4 form section 0 and rows 5 to 9 section 1; row 10 returns -1 for no section.
         */
        @Override public int getItemCount() { return 11; }
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View item = new View(parent.getContext());
            item.setBackgroundColor(Color.WHITE);
            item.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
            return new RecyclerView.ViewHolder(item) {};
        }
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}
        @Override public Object[] getSections() { return new Object[]{0, 1}; }
        @Override public int getPositionForSection(int section) { return section * 5; }
        @Override public int getSectionForPosition(int position) { return position < 10 ? position / 5 : -1; }
        @Override public int getHeaderViewType(int headerIndex) { return 0; }
        @Override public int getHeaderViewGravity(int viewType) { return Gravity.TOP; }
        @Override public StickyHeaderDecoration.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
            View header = new View(parent.getContext());
            header.setLayoutParams(new RecyclerView.LayoutParams(-1, 40));
            return new StickyHeaderDecoration.HeaderViewHolder(header);
        }
        @Override public void onBindHeaderViewHolder(StickyHeaderDecoration.HeaderViewHolder vh, int headerIndex) {
            vh.view.setBackgroundColor(SECTION_COLORS[headerIndex]);
        }
    }

    @Test
    public void stickyHeaderStaysWhenTheFooterRowHasNoSection() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        Sections sections = new Sections();
        list.setAdapter(sections);
        list.addItemDecoration(new StickyHeaderDecoration(sections));
        host(list, 700, 600);
        // to the end: the footer shows, the second section's header is stuck on top
        list.scrollBy(0, 1000);
        assertEquals(Color.GREEN, pixel(list, 20));
    }

    static List<String> rows(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof TextView) out.add(((TextView) list.getChildAt(i)).getText().toString());
        return out;
    }

    @Test
    public void loadListShowsRowsInsertedRemovedAndChangedInItsAdapter() {
        List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView text = new TextView(parent.getContext());
                text.setLayoutParams(new RecyclerView.LayoutParams(-1, 50));
                return new RecyclerView.ViewHolder(text) {};
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position));
            }
            @Override public int getItemCount() { return items.size(); }
        };
        CustomRecyclerView list = new CustomRecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        // Without an item animator, changes show in the children as soon as the layout pass has
        // run.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        host(list, 700, 600);
        assertEquals(Arrays.asList("a", "b", "c"), rows(list));

        // The backing list is changed before each notify call, as the adapter reads it when
        // binding.
        items.add(1, "d");
        adapter.notifyItemInserted(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "d", "b", "c"), rows(list));
        items.remove(0);
        adapter.notifyItemRemoved(0);
        for (int i = 0; i < items.size(); i++) items.set(i, items.get(i).toUpperCase());
        // The removal and the range change are both notified before the single idle, and the
        // result shows them together.
        adapter.notifyItemRangeChanged(0, items.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("D", "B", "C"), rows(list));
    }

    @Test
    public void shortListFollowsItsAdapterAfterASecondSetAndAReattach() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("a", "b")));
        CustomListView list = new CustomListView(RuntimeEnvironment.getApplication());
        host(list, 700, 600);
        list.setAdapter(adapter);
        // set again to refresh
        list.setAdapter(adapter);
        assertEquals(Arrays.asList("a", "b"), rows(list));
        ViewGroup root = (ViewGroup) list.getParent();
        root.removeView(list);
        root.addView(list);
        // ArrayAdapter.add notifies the list by default; it must show the new row after being
        // detached and attached again.
        adapter.add("c");
        assertEquals(Arrays.asList("a", "b", "c"), rows(list));
        // Takes the list out of the host again after the check.
        root.removeView(list);
    }

    @Test
    public void confirmDialogWithoutListenerClosesOnSubmit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwoButtomDialog dialog = new TwoButtomDialog(activity, "确定？");
        dialog.show();
        // Without a listener, submitting must still close the dialog.
        AppTestBase.click(dialog.findViewById(R.id.submit));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void monthPagerWithoutItemDrawableSelectsDaysAndNotBlankCells() {
        Context ctx = RuntimeEnvironment.getApplication();
        CalendarPager pager = new CalendarPager(ctx, colorAttr(R.attr.calender_color));
        host(pager, 700, 600);
        List<Integer> selected = new ArrayList<>();
        pager.setOnDateSelectedListener((p, ymd, byUser) -> selected.add(ymd));
        pager.setMode(BaseCalendarPager.Mode.Month);
        shadowOf(Looper.getMainLooper()).idle();
        int first = pager.getFirstDayOfRange(pager.getCurrentItem());
        // A Monday-based offset plus the month's day count above 35 means six rows; the next month
        // then fits in fewer and leaves the last row blank. A 31-day month starting on Sunday
        // needs 6 + 31 = 37 cells.
        if (YMD.dayOfWeekIndex(first, Calendar.MONDAY) + YMD.diffInDays(YMD.offsetMonths(first, 1), first) > 35) {
            // a month of six rows: the next one has a blank last row
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            first = pager.getFirstDayOfRange(pager.getCurrentItem());
        }
        // a tap on the 15th marks it in the checked colour
        int index = YMD.dayOfWeekIndex(first, Calendar.MONDAY) + 14;
        float x = index % 7 * 100 + 50, y = index / 7 * 100 + 50;
        long t = SystemClock.uptimeMillis();
        touch(pager, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(pager, t, t + 50, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Collections.singletonList(YMD.offsetDays(first, 14)), selected);
        TextCanvas drawn = TextCanvas.of(currentPage(pager));
        assertEquals(1, java.util.Collections.frequency(drawn.colors, BLUE));
        // Without an item drawable the tapped day's number is still drawn in BLUE, and it is the
        // only one.
        assertEquals("15", drawn.texts.get(drawn.colors.indexOf(BLUE)));

        // a tap on the blank last row chooses nothing
        t = SystemClock.uptimeMillis();
        // (50, 550) lies in column 0 of the sixth row, which this month leaves blank, so the tap
        // must not select anything.
        touch(pager, t, t, MotionEvent.ACTION_DOWN, 50, 550);
        touch(pager, t, t + 50, MotionEvent.ACTION_UP, 50, 550);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, selected.size());
    }

    static int pixel(View view, int y) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Sampling 10 px from the right edge reads the background rather than text drawn from the
        // left.
        return bitmap.getPixel(view.getWidth() - 10, y);
    }

    /** The fragment the floating screens show. */
    public static class Panel extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getContext());
            text.setText("浮层内容");
            return text;
        }
    }

    @Test
    public void floatingCenterShowsTheFragmentCentredAndFadesOutOnFinish() {
        ActivityController<FloatingCenterActivity> controller = Robolectric.buildActivity(FloatingCenterActivity.class,
                FloatingCenterActivity.buildIntent(RuntimeEnvironment.getApplication(), Panel.class, null, "")).setup();
        FloatingCenterActivity activity = controller.get();
        View container = activity.findViewById(R.id.container);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof Panel);
        assertEquals("浮层内容", ((TextView) shown.getView()).getText().toString());
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(Gravity.CENTER, activity.getWindow().getAttributes().gravity);

        // finish() does not end the activity at once: it stays unfinished until the fade-out has
        // run, after which the container is hidden.
        activity.finish();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void ymdAndUtilsDateRulesAcrossMonthAndYearEnds() {
        // Months are zero-based as in Calendar; offsetDays crosses month and year ends, and
        // offsetMonths moves the 31st to the last day of a shorter month, the 29th in a leap-year
        // February.
        assertEquals(YMD.ymd(2024, 1, 1), YMD.offsetDays(YMD.ymd(2024, 0, 31), 1));
        assertEquals(YMD.ymd(2024, 1, 29), YMD.offsetDays(YMD.ymd(2024, 2, 1), -1));
        assertEquals(YMD.ymd(2026, 0, 1), YMD.offsetDays(YMD.ymd(2025, 11, 31), 1));
        assertEquals(YMD.ymd(2024, 1, 29), YMD.offsetMonths(YMD.ymd(2024, 0, 31), 1));
        assertEquals(YMD.ymd(2026, 0, 15), YMD.offsetMonths(YMD.ymd(2025, 11, 15), 1));
        assertEquals(1, YMD.diffInDays(YMD.ymd(2026, 0, 1), YMD.ymd(2025, 11, 31)));
        // diffInDays(a, b) is a minus b, so one year back across a leap day gives -366.
        assertEquals(-366, YMD.diffInDays(YMD.ymd(2024, 0, 1), YMD.ymd(2025, 0, 1)));
        assertEquals(1, YMD.diffInMonths(YMD.ymd(2026, 0, 1), YMD.ymd(2025, 11, 31)));
        // Monday 29 Dec 2025 to Sunday 4 Jan 2026 is one week; Sunday 28 Dec is the week before
        assertEquals(3, YMD.dayOfWeekIndex(YMD.ymd(2026, 0, 1), Calendar.MONDAY));
        // diffInWeeks counts Monday-based week boundaries, so a Sunday and the Monday after it are
        // one week apart, even though they are a day apart.
        assertEquals(0, YMD.diffInWeeks(YMD.ymd(2026, 0, 4), YMD.ymd(2025, 11, 29), Calendar.MONDAY));
        assertEquals(1, YMD.diffInWeeks(YMD.ymd(2025, 11, 29), YMD.ymd(2025, 11, 28), Calendar.MONDAY));
        assertEquals(-2, YMD.diffInWeeks(YMD.ymd(2025, 11, 28), YMD.ymd(2026, 0, 5), Calendar.MONDAY));
        assertEquals("2025-12-31", YMD.toString(YMD.ymd(2025, 11, 31)));
        assertEquals(YMD.ymd(2025, 11, 31), YMD.ymd(YMD.ymdToDate(YMD.ymd(2025, 11, 31))));

        Calendar last = Calendar.getInstance();
        last.set(2025, Calendar.DECEMBER, 31, 23, 59, 0);
        // format24hTime shows hours and minutes on a 24-hour clock.
        assertEquals("23:59", Utils.format24hTime(last.getTime()));
        assertEquals("December 31, 2025", Utils.formatWhen(RuntimeEnvironment.getApplication(),
                last.getTimeInMillis(), false, true, false, true));
    }
}
