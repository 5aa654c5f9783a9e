/*
 * Supplies calendar pages to a pager and acts as their adapter, badge source and click listener.
 * onBind hands out CalendarView pages, reusing ones that onUnbind reset and parked, and sets each
 * up with its range, today's highlight, the pager's selection, badge counts and end date. A click
 * on a page comes back through onDateClicked, which stores the date, pushes it to every bound page
 * and then tells the listener. Colors, item drawable and indicator type are copied into a page
 * only when it is first built, so set them before setMode builds pages.
 */
package cn.zenrorel.common.widget.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cn.zenrorel.common.R;
import cn.zenrorel.common.util.YMD;

import java.util.ArrayList;

public class CalendarPager extends BaseCalendarPager implements BaseCalendarPager.Adapter<CalendarView>,CalendarView.BadgeCount, CalendarView.OnDateClickListener{
	public static interface OnDateSelectedListener {
		void onDateSelected(CalendarPager pager, int ymd, boolean byUser);
	}
	public final static int INDICATOR_CIRCLE = 1;
	public final static int INDICATOR_RECT = 2;
	/**
	 * Pages currently bound to the pager; onBind and onUnbind move each view between this list and
	 * _removed, so a view sits in only one of them.
	 */
	private final ArrayList<CalendarView> _added = new ArrayList<CalendarView>();
	private final ArrayList<CalendarView> _removed = new ArrayList<CalendarView>();
	/**
	 * -1 means nothing is chosen yet; every bound page receives it through setSelection.
	 */
	private int _selectedDate = -1;
	private CalendarView.BadgeCount _badgeCount;
	private OnDateSelectedListener _onDateSelectedListener;
	/**
	 * 0 means no end date, matching the checks in CalendarView.
	 */
	private int _endDate;
	int _itemDrawableResId;

	ColorStateList _calenderColor = null;
	ColorStateList _calenderBadgeColor = null;
	ColorStateList _calenderIndicator = null;
	int _indicatorType;

	int _calenderBg = 0;
	public CalendarPager(Context context) {
		super(context);
		int pageMargin = getResources().getDimensionPixelSize(R.dimen.calendar_page_margin);
		setPageMargin(pageMargin);
	}

	public CalendarPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		int pageMargin = getResources().getDimensionPixelSize(R.dimen.calendar_page_margin);
		setPageMargin(pageMargin);
		// Only the attributes present in the XML override the defaults; a color list left null
		// makes CalendarView fall back to its own resource color.
		TypedArray a =
				getResources().obtainAttributes(
						attrs, R.styleable.CalendarPager);
		final int N = a.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);
			if (attr == R.styleable.CalendarPager_calender_color) {
				_calenderColor = a.getColorStateList(attr);
			}else if (attr == R.styleable.CalendarPager_calender_badge_color) {
				_calenderBadgeColor = a.getColorStateList(attr);
			}else if (attr == R.styleable.CalendarPager_calender_bg) {
				_calenderBg = a.getColor(attr,0);
			}else if (attr == R.styleable.CalendarPager_calender_indicator) {
				_calenderIndicator = a.getColorStateList(attr);
			}
		}
		a.recycle();

	}



	/**
	 * Switch between month or week mode
	 * @param mode
	 */
	public void setMode(Mode mode){
		setAdapterSuper(null);
		// Both lists are emptied because their pages were built with the old mode's row count and
		// cannot serve the new mode.
		_added.clear();
		_removed.clear();
		setAdapter(mode, this);
	}

	public void setEndDate(int endDate){
		_endDate=endDate;
	}
	
	public void setBadgeCount(CalendarView.BadgeCount badgeCount) {
		_badgeCount = badgeCount;
	}

	/**
	 * Re-queries the badge source for each bound page; call it after the badge data changes.
	 */
	public void updateBadgeCount() {
		for (CalendarView view : _added) {
			view.updateBadgeCount();
		}
	}

	public void setItemDrawable(int drawable){
		_itemDrawableResId = drawable;
	}
	
	public void setIndicatorType(int type){
		_indicatorType = type;
	}
	
	@Override
	public CalendarView onBind(BaseCalendarPager parent, int firstDayOfRange) {
		CalendarView view;
		if (_removed.isEmpty()) {
			view = new CalendarView(getContext(), parent.getMode(),_calenderColor,_calenderBadgeColor,_calenderIndicator);
			view.setOnDateClickListener(this);
			view.setBadgeCount(this);
			view.setItemDrawable(_itemDrawableResId);
			view.setIndicatorType(_indicatorType);
		} else {
			view = _removed.remove(_removed.size() - 1);
		}
		_added.add(view);
		// The range must be filled first: highlight and selection look up cells through ymdToGrid
		// and inRange, both set here. setHighlight also sets the page's selection to today, so the
		// next setSelection takes the checked state off today's cell unless the pager's selection
		// is today; today keeps its selected state either way.
		view.setFirstDayOfRange(firstDayOfRange);  
		view.setHighlight(YMD.today());
		view.setSelection(_selectedDate);
		// Done after the range is set, so each row asks for the dates it now shows.
		view.updateBadgeCount();
		view.setEndDate(_endDate);
		return view;
	}

	@Override
	public void onUnbind(BaseCalendarPager parent, CalendarView view) {
		// Reset zeroes the page's range, so the next setFirstDayOfRange on reuse always refills
		// the grid.
		view.reset();
		_added.remove(view);
		_removed.add(view);
	}

	public void setSelectedDate(int ymd) {
		setSelectedDate(ymd ,false);
	}
	public int getSelectedDate() {
		return _selectedDate;
	}

	public void setOnDateSelectedListener(OnDateSelectedListener l) {
		_onDateSelectedListener = l;
	}

	/**
	 * The listener fires even when the date is unchanged, so tapping the already selected day
	 * still reports it with byUser true.
	 */
	private void setSelectedDate(int ymd,boolean byUser) {
		if (ymd != _selectedDate) {
			_selectedDate = ymd;
			for (CalendarView view : _added) {
				view.setSelection(ymd);
			}
		}
		if (_onDateSelectedListener != null) {
			_onDateSelectedListener.onDateSelected(this, ymd,byUser);
		}
	}

	@Override
	public int[] onGetBadgeCountsForWeek(int firstDateOfWeek) {
		// Null means no badges for that row.
		return _badgeCount != null ? _badgeCount.onGetBadgeCountsForWeek(firstDateOfWeek) : null;
	}

	@Override
	public void onDateClicked(CalendarView calendarView,int date) {
		// CalendarView only reports dated cells that are not past its end date.
		setSelectedDate(date, true);
	}
}
