/*
 * Pages through dates as a ViewPager with a fixed number of pages for each Mode. Each page covers
 * a day, week or month, and the position given by Consts for the current period always stands for
 * the one containing today. The internal PagerAdapter asks a BaseCalendarPager.Adapter for a view
 * for the first day of each page's range, and calls onUnbind when that page is destroyed. When a
 * page is selected, its first day goes to the range listener and then to the onRangeChange hook,
 * together with whether the user caused it. setAdapter(Mode, Adapter) is the only way to attach
 * pages, and canScroll controls both touch handling and scrolling.
 */
package cn.zenrorel.common.widget.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrorel.common.util.YMD;

public class BaseCalendarPager extends ViewPager {
    /**
     * Built once in each constructor and reused for every mode; it reads _mode and _adapter at
     * call time.
     */
    private PagerAdapter _pagerAdapter;
    private Mode _mode;
    private BaseCalendarPager.Adapter _adapter;
    /**
     * True except while scrollTo(int, boolean) moves the pager, so programmatic moves report
     * byUser as false.
     */
    private boolean _byUser = true;
    private OnRangeChangeListener _onRangeChangeListener;
    private int _pageScrollState = SCROLL_STATE_IDLE;
    private OnPageChangeListener _onPageChangeListener;
    boolean canScroll;

    public BaseCalendarPager(Context context) {
        super(context);
        // With state saving off, the current page is not restored after recreation; the position
        // always comes from setAdapter or scrollTo.
        this.setSaveEnabled(false);

        _pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return getPageCount(_mode);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The view returned by onBind is also the page key, which isViewFromObject matches
                // by identity.
                View view = _adapter.onBind(BaseCalendarPager.this, getFirstDayOfRange(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                // The view is removed from the container before the adapter is told, so onUnbind
                // gets a view that is already detached.
                _adapter.onUnbind(BaseCalendarPager.this, (View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        };
        _onPageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (null != _onRangeChangeListener) {
                    _onRangeChangeListener.onRangeChanged(BaseCalendarPager.this, getFirstDayOfRange(position), _byUser);

                }
                // The listener is told first, then the subclass hook, both with the same first day
                // and byUser flag.
                onRangeChange(BaseCalendarPager.this, getFirstDayOfRange(position), _byUser);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                _pageScrollState = state;
            }
        };
        canScroll=true;
    }

    public BaseCalendarPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setSaveEnabled(false);

        // Same pager adapter and page listener as in the one-argument constructor.
        _pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return getPageCount(_mode);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = _adapter.onBind(BaseCalendarPager.this, getFirstDayOfRange(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                _adapter.onUnbind(BaseCalendarPager.this, (View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        };
        _onPageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (null != _onRangeChangeListener) {
                    _onRangeChangeListener.onRangeChanged(BaseCalendarPager.this, getFirstDayOfRange(position), _byUser);

                }
                onRangeChange(BaseCalendarPager.this, getFirstDayOfRange(position), _byUser);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                _pageScrollState = state;
            }
        };
        canScroll=true;
    }

    protected void onRangeChange(BaseCalendarPager pager, int firstDayOfRange, boolean byUser) {

    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Throws so that pages can be attached only through setAdapter(Mode, Adapter), which also
        // sets up the mode and the listener.
        throw new IllegalStateException();
    }

    //used by AgendaRecyclerPager
    void setAdapterSuper(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setAdapter(Mode mode, BaseCalendarPager.Adapter adapter) {
        setAdapterSuper(null);
        // The page listener is off while the adapter is swapped, so the jump to today's page
        // reaches neither the range listener nor onRangeChange.
        this.removeOnPageChangeListener(_onPageChangeListener);
        _mode = mode;
        _adapter = adapter;
        setAdapterSuper(_pagerAdapter);
        // Every mode starts on the page that holds today.
        switch (_mode) {
            case Day:
                setCurrentItem(Consts.THIS_DAY);
                break;
            case Week:
                setCurrentItem(Consts.THIS_WEEK);
                break;
            case Month:
                setCurrentItem(Consts.THIS_MONTH);
                break;
        }
        this.addOnPageChangeListener(_onPageChangeListener);
    }

    public Mode getMode() {
        return _mode;
    }

    public void scrollTo(int ymd, boolean smoothly) {
        final int position = ymdToPosition(ymd, _mode);
        _byUser = false;
        // ViewPager reports the selection during setCurrentItem, before _byUser is set back to
        // true, so that report carries false. The move is animated only if the pager is visible.
        this.setCurrentItem(position, smoothly && this.isShown());
        _byUser = true;
    }

    public void setOnRangeChangeListener(OnRangeChangeListener listener) {
        _onRangeChangeListener = listener;
    }

    public int getPageScrollState() {
        return _pageScrollState;
    }

    public int getFirstDayOfRange(int position) {
        int date = YMD.today();
        switch (_mode) {
            case Day:
                date = YMD.offsetDays(date, position - Consts.THIS_DAY);
                break;
            case Week:
                // Moves to the start of the week that dayOfWeekIndex with FIRST_DAY_OF_WEEK defines.
                // Example: page 501 is one week after the current week's start.
                date = YMD.offsetDays(date, (position - Consts.THIS_WEEK) * 7 - YMD.dayOfWeekIndex(date, Consts.FIRST_DAY_OF_WEEK));
                break;
            case Month:
                date = YMD.offsetMonths(date, position - Consts.THIS_MONTH);
                // Moves back to day 1 of that month. Example: on the 17th, the offset is 1 - 17 =
                // -16, which lands on the 1st.
                date = YMD.offsetDays(date, 1 - YMD.day(date));
                break;
        }
        return date;
    }

    /**
     * Returns how many pages each mode has; every Mode value has a case.
     */
    static int getPageCount(Mode mode) {
        int count = 0;
        switch (mode) {
            case Day:
                count = Consts.TOTAL_DAYS;
                break;
            case Week:
                count = Consts.TOTAL_WEEKS;
                break;
            case Month:
                count = Consts.TOTAL_MONTHS;
                break;
        }
        return count;
    }

    /**
     * Works out the page index for ymd by adding its offset from today, in the mode's unit, to the
     * position for the current period.
     */
    static int ymdToPosition(int ymd, Mode mode) {
        final int today = YMD.today();
        int position = 0;
        switch (mode) {
            case Day:
                position = YMD.diffInDays(ymd, today) + Consts.THIS_DAY;
                break;
            case Week:
                position = YMD.diffInWeeks(ymd, today, Consts.FIRST_DAY_OF_WEEK) + Consts.THIS_WEEK;
                break;
            case Month:
                position = YMD.diffInMonths(ymd, today) + Consts.THIS_MONTH;
                break;
        }
        return position;
    }

    public interface OnRangeChangeListener {
        public void onRangeChanged(BaseCalendarPager calendar, int firstDayOfRange, boolean byUser);
    }

    /**
     * onBind returns the view the pager adds for a range; onUnbind is called after that view has
     * been removed.
     */
    public interface Adapter<T extends View> {
        public T onBind(BaseCalendarPager parent, int firstDayOfRange);

        public void onUnbind(BaseCalendarPager parent, T view);
    }

    public enum Mode {
        Day,
        Week,
        Month,
    }

    /**
     * When false, scrollTo(int, int) is ignored and touch events are consumed without moving
     * pages.
     */
    public  void setCanScroll(boolean canScroll){
        this.canScroll=canScroll;
    }
    public  boolean getCanScroll(){
        return canScroll;
    }
    @Override
    public void scrollTo(int x, int y) {
        // ViewPager moves its pages through scrollTo, so skipping it leaves the page offset where
        // it is while canScroll is false.
        if(canScroll){
            super.scrollTo(x, y);
        }


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(this.canScroll){
            return super.dispatchTouchEvent(ev);
        }else{
            // The ViewPager still receives the event, but true is returned whatever it answers, so
            // the event always counts as handled here.
            super.dispatchTouchEvent(ev);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(this.canScroll){
            return super.onInterceptTouchEvent(ev);
        }else{
            // The superclass still sees the event so its drag tracking stays current, but
            // returning false leaves the gesture to the children.
            super.onInterceptTouchEvent(ev);
            return false;
        }
    }


}
