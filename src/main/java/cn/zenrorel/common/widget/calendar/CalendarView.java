/*
 * Draws one page of a calendar as a grid of 7 columns, with 6 rows in Month mode and 1 in Week
 * mode, acting as the decor that FreeLayout asks to paint each cell. setFirstDayOfRange fills the
 * Day cells starting from the week containing the range's first day, and gridToYMD and ymdToGrid
 * convert between a cell and its date. Selection, today's highlight and presses are kept as
 * checked, selected and pressed states on each Day's lazily created drawable, and draw picks the
 * text, badge and indicator colors from those states. A GridPageTouchListener turns touches into
 * pressed states and date clicks for the listener.
 */
package cn.zenrorel.common.widget.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.StateSet;
import android.view.MotionEvent;

import cn.zenrorel.common.R;
import cn.zenrorel.common.util.Tools;
import cn.zenrorel.common.util.YMD;
import cn.zenrorel.common.widget.FreeLayout;

public class CalendarView extends FreeLayout implements FreeLayout.Decor {

	public static interface BadgeCount {
		int[] onGetBadgeCountsForWeek(int firstDateOfWeek);
	}
	
	public static interface OnDateClickListener {
		void onDateClicked(CalendarView calendarView,int date);
	}

	/**
	 * One grid cell; an empty date means the cell is blank and draws nothing.
	 */
	private class Day {
		String date;
		String badge;
		Drawable drawable;//day item背景drawable
		Rect tempRect = new Rect();
		int ymd;
		/**
		 * False only for days of neighbouring months in Month mode; selection and highlight states
		 * are added only to inRange cells.
		 */
		boolean inRange;//区分本月上个月和下个月

		/**
		 * With create false it returns the existing drawable or null, so clearing a state never
		 * builds a drawable just to strip it.
		 */
		Drawable getDrawable(boolean create) {
			if (drawable == null && create) {
				// With no item drawable set, a transparent one still carries the day's states for
				// the text colours.
				if(_itemDrawableResId==0){
					drawable = new ColorDrawable(Color.TRANSPARENT);
				}else{
					drawable = getResources().getDrawable(_itemDrawableResId);
				}
				// The callback lets state changes redraw this view; verifyDrawable accepts any
				// drawable for that reason.
				drawable.setCallback(CalendarView.this);
				drawable.setBounds(0, 0, getWidth(), getHeight());
			}
			return drawable;
		}

		void reset() {
			inRange = true;
			date = null;
			badge = null;
			drawable = null;
		}

		@TargetApi(Build.VERSION_CODES.M)
		void draw(Canvas canvas, Rect bound) {
			if (date != null) {
				// The item drawable gets a square of the cell's shorter side, centred; a 100 by 60
				// cell gives a 60 by 60 square starting 20 pixels in from the left.
				final int size = Math.min(bound.width(), bound.height());
				tempRect.left = bound.left + (bound.width() - size) / 2;
				tempRect.top = bound.top + (bound.height() - size) / 2;
				tempRect.right = tempRect.left + size;
				tempRect.bottom = tempRect.top + size;
				// States stay empty when the cell has no drawable, so the colors below come from
				// the lists' empty-state match.
				int[] states = StateSet.NOTHING;
				if (drawable != null) {
					states = drawable.getState();
					if (states != StateSet.NOTHING) {
						drawable.setBounds(tempRect);
						drawable.draw(canvas);
					}
				}

				//绑定文字颜色
				_datePaint.setColor(_textColor.getColorForState(states, _textColor.getDefaultColor()));
				// Badge and indicator fall back to the text list's default color when their own
				// list has no match.
				_badgePaint.setColor(_badgeColor.getColorForState(states, _textColor.getDefaultColor()));
				_indicatorPaint.setColor(_indicatorColor.getColorForState(states, _textColor.getDefaultColor()));


				_datePaint.getTextBounds(date, 0, date.length(), _tempRect);
				// Text bounds are relative to the baseline origin, so subtracting their left and
				// top centres the glyphs; top is negative, which puts y on the baseline.
				int x = bound.left + (bound.width() - _tempRect.width()) / 2 - _tempRect.left;
				int y = bound.top + (bound.height() - _tempRect.height()) / 2 - _tempRect.top;
				// Dates after the end date are greyed over their state color, matching the cells
				// onClicked refuses.
				if(_endDate!=0&&ymd>_endDate){
					_datePaint.setColor(getResources().getColor(R.color.text_gray_sub));
				}
				canvas.drawText(date, x, y, _datePaint);

				// The indicator sits on the cell's bottom edge: a 15dp by 2dp bar or a circle of
				// 2dp radius, centred horizontally.
				if(_indicatorType == CalendarPager.INDICATOR_RECT){
					int width = Tools.dip2px(getContext(),15);
					int startX = bound.left + (bound.width() - width)/2;
					RectF rf = new RectF(startX,bound.bottom,startX+width, Tools.dip2px(getContext(),2)+bound.bottom);
					canvas.drawRect(rf, _indicatorPaint);
				}else if(_indicatorType == CalendarPager.INDICATOR_CIRCLE){
					int radius = Tools.dip2px(getContext(),2);
					int centerX = bound.left + bound.width()/2;
					canvas.drawCircle(centerX,bound.bottom,radius,_indicatorPaint);

				}


				//绘制消息
				Rect dateBound = new Rect(_tempRect);
				if (badge != null) {
					_badgePaint.getTextBounds(badge, 0, badge.length(), _tempRect);
					// The badge's right edge lines up with the date text's right edge, raised by
					// the date's height plus 2dp.
					x = dateBound.right + x - _tempRect.right;
					y = y - dateBound.height()-Tools.dip2px(getContext(),2);
					canvas.drawText(badge,x, y, _badgePaint);
				}
			}
		}
	}

	private int _firstDayOfRange;
	private int _selection;
	private int _highlight;
	private int _endDate;
	private final int _columnCount = 7;
	private final int _rowCount;
	/**
	 * Cells in row-major order; see getDay.
	 */
	private final Day[] _days;
	private final Paint _datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint _badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint _redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint _indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);



	private final Rect _tempRect = new Rect();
	BadgeCount _badgeCount;
	private final BaseCalendarPager.Mode _mode;
	OnDateClickListener _onDateClickListener;
	private final ColorStateList _textColor;
	private final ColorStateList _badgeColor;
	private final ColorStateList _indicatorColor;

	private final int _badgeMargin;
	int _itemDrawableResId;//处点击该天文字背景
	private int _indicatorType;
	
	public CalendarView(Context context,BaseCalendarPager.Mode mode, ColorStateList textColor, ColorStateList badgeColor, ColorStateList indicatorColor) {
		super(context);
		_badgeMargin = getResources().getDimensionPixelOffset(R.dimen.calendar_badge_margin);
		// Only Week and Month are accepted; any other mode throws.
		if (mode == BaseCalendarPager.Mode.Week || mode == BaseCalendarPager.Mode.Month) {
			_mode = mode;
		} else {
			throw new IllegalArgumentException();
		}
		// Six rows fit any month: 31 days starting in the last column fill 6 + 31 = 37 cells,
		// which needs 6 rows.
		_rowCount = _mode == BaseCalendarPager.Mode.Month ? 6 : 1;
		final int count = _columnCount * _rowCount;
		_days = new Day[count];
		for (int i = 0; i < _days.length; ++i) {
			_days[i] = new Day();
		}

		//绑定日历字体大小
		_datePaint.setTextSize(context.getResources().getDimension(R.dimen.calendar_page_day_text_size));

		//绑定角标字体大小
		_badgePaint.setTextSize(context.getResources().getDimension(R.dimen.calendar_page_badge_text_size));
		_badgePaint.setColor(getResources().getColor(R.color.main_white));//绑定白色
		_badgePaint.setAlpha(128);
		// A null color list falls back to main_text_color.
		_textColor = textColor == null ? context.getResources().getColorStateList(R.color.main_text_color) : textColor;//设置颜色选择器
		_badgeColor = badgeColor  == null ? context.getResources().getColorStateList(R.color.main_text_color) : badgeColor;//设置颜色选择器
		_indicatorColor = indicatorColor  == null ? context.getResources().getColorStateList(R.color.main_text_color) : indicatorColor;//设置颜色选择器
		_redPaint.setColor(getResources().getColor(R.color.main_text_color));

		//画笔设置
		_indicatorPaint.setStrokeWidth(Tools.dip2px(getContext(),2));
		_indicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		setDecor(this);
		setOnTouchListener(new GridPageTouchListener(this, _columnCount, _rowCount) {
			@Override
			protected void onPressed(Hit hit, boolean pressed) {
				// A press creates the drawable if needed, so it shows even on a cell with no
				// selection state yet.
				final Drawable drawable = getDay(hit.column, hit.row).getDrawable(true);
				if (pressed) {
					Tools.addDrawableState(drawable, android.R.attr.state_pressed);
				} else {
					Tools.removeDrawableState(drawable, android.R.attr.state_pressed);
				}
			}

			@Override
			protected void onClicked(Hit hit) {
				// Blank cells of a short month's trailing rows show no date to choose.
				if(getDay(hit.column, hit.row).date != null && (_endDate==0||gridToYMD(hit.column, hit.row)<=_endDate)){
					if (_onDateClickListener != null) {
						_onDateClickListener.onDateClicked(CalendarView.this, gridToYMD(hit.column, hit.row));
					}
				}

			}

			@Override
			protected void onLongClick(Hit hit, MotionEvent e) {
			}
		});
	}

	public void setEndDate(int endDate){
		_endDate = endDate;
	}

	public void setIndicatorType(int type){
		_indicatorType = type;
	}

	public BaseCalendarPager.Mode getMode() {
		return _mode;
	}

	public void setOnDateClickListener(OnDateClickListener l) {
		_onDateClickListener = l;
	}
	
	public void setBadgeCount(BadgeCount bc) {
		_badgeCount = bc;
	}

	/**
	 * Clears every badge, then asks the source once per dated row. A row's counts must be null or
	 * exactly 7 long, or it throws; counts of 0 or less show no badge.
	 */
	void updateBadgeCount() {
		final BadgeCount bc = _badgeCount;
		for (Day day : _days) {
			day.badge = null;
		}
		if (bc != null) {
			for (int row = 0; row < _rowCount; ++row) {
				if (getDay(0, row).date != null) {
					// The date in the row's first column, which may fall in the previous month.
					final int firstDateOfRange = gridToYMD(0, row);
					final int[] counts = bc.onGetBadgeCountsForWeek(firstDateOfRange);
					if (counts != null) {
						if (counts.length != _columnCount) {
							throw new IllegalStateException();
						}
						for (int col = 0; col < counts.length; ++col) {
							final Day day = getDay(col, row);
							final int c = counts[col];
							if (c > 0) {
								day.badge = String.valueOf(c);
							} else {
								day.badge = null;
							}
						}
					}
				}
			}
		}
		invalidate();
	}

	@Override
	public int getColumnCount() {
		return _columnCount;
	}

	@Override
	public int getRowCount() {
		return _rowCount;
	}

	@Override
	public Paint getDividerPaint(int index, boolean forColumn) {
		return null;
	}

	@Override
	public void onDrawBackground(Canvas canvas, int row, int col, Rect bound) {
		final Day day = getDay(col, row);
		day.draw(canvas, bound);
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		super.verifyDrawable(who);
		return true;
	}

	/**
	 * Does nothing if the range is unchanged. Otherwise it backs up to the start of the week that
	 * holds ymd and fills rows until one starts outside the range's month; later rows keep the
	 * blank cells left by reset.
	 */
	public void setFirstDayOfRange(int ymd) {
		if (_firstDayOfRange != ymd) {
			_firstDayOfRange = ymd;
			ymd = YMD.offsetDays(ymd, -YMD.dayOfWeekIndex(ymd, Consts.FIRST_DAY_OF_WEEK));
			for (int row = 0; row < _rowCount; ++row) {//行
				int day = YMD.offsetDays(ymd, row * _columnCount);
				// Week mode has one row, so it never stops early.
				if (row > 0 && YMD.month(day) != YMD.month(_firstDayOfRange)) {
					break;
				}
				for (int col = 0; col < _columnCount; ++col) {
					final Day d = getDay(col, row);
					d.date = String.valueOf(YMD.day(day));
					d.ymd = day;
					if (_mode == BaseCalendarPager.Mode.Month) {
						d.inRange = YMD.month(day) == YMD.month(_firstDayOfRange);
					} else {
						d.inRange = true;
					}
					day = YMD.offsetDays(day, 1);
				}
			}
			invalidate();
		}
	}
	
	/**
	 * Moves the checked state from the old selection's cell to the new one. A date off this page
	 * is still stored, so it is found later if the range changes.
	 */
	public void setSelection(int ymd) {
		if (ymd != _selection) {
			Point pt;
			pt = ymdToGrid(_selection);
			if (pt != null) {
				final Drawable d = getDay(pt.x, pt.y).getDrawable(false);
				if (d != null) {
					Tools.removeDrawableState(d, android.R.attr.state_checked);
				}
			}
			pt = ymdToGrid(ymd);
			if (pt != null) {
				Day day = getDay(pt.x, pt.y);
				if (day.inRange) {
					Tools.addDrawableState(day.getDrawable(true), android.R.attr.state_checked);
				}
			}
			_selection = ymd;
		}
	}

	public void setHighlight(int ymd) {
		// The selection is set to ymd too, so a following setSelection removes checked from this
		// cell as it moves it elsewhere.
		_selection = ymd;
		if (ymd != _highlight) {
			Point pt;
			pt = ymdToGrid(_highlight);
			if (pt != null) {
				final Drawable d = getDay(pt.x, pt.y).getDrawable(false);
				if (d != null) {
					Tools.removeDrawableState(d, android.R.attr.state_selected);
					Tools.removeDrawableState(d, android.R.attr.state_checked);
				}
			}
			pt = ymdToGrid(ymd);
			if (pt != null) {
				final Day day = getDay(pt.x, pt.y);
				if (day.inRange) {
					Tools.addDrawableState(day.getDrawable(true), android.R.attr.state_selected);
					Tools.addDrawableState(day.getDrawable(true), android.R.attr.state_checked);
				}
			}
			_highlight = ymd;
		}
	}

	/**
	 * Dropping each Day's drawable also drops all its states.
	 */
	public void reset() {
		_firstDayOfRange = 0;
		_selection = 0;
		_highlight = 0;
		for (Day day : _days) {
			day.reset();
		}
	}

	int gridToYMD(int col, int row) {
		// Cell (0,0) holds the first day minus its index within the week; with an index of 2 it
		// gives the date two days before the range's first day.
		int index = col + row * CalendarView.this._columnCount - YMD.dayOfWeekIndex(_firstDayOfRange, Consts.FIRST_DAY_OF_WEEK);
		return YMD.offsetDays(_firstDayOfRange, index);
	}

	Point ymdToGrid(int ymd) {
		// Java's division and remainder truncate toward zero, so a date 3 days before cell (0,0)
		// gives col -3 and row 0, and the range check rejects it.
		final int offset = YMD.diffInDays(ymd, _firstDayOfRange);
		final int shift = YMD.dayOfWeekIndex(_firstDayOfRange, Consts.FIRST_DAY_OF_WEEK);
		final int col = (shift + offset) % _columnCount;//计算该天属于这周的第几天
		final int row = (shift + offset) / _columnCount;//计算该天属于这个月的拿个星期
		if (col >= 0 && col < CalendarView.this._columnCount && row >= 0 && row < CalendarView.this._rowCount) {
			return new Point(col, row);
		}
		return null;
	}

	private Day getDay(int col, int row) {
		// For example, column 3 of row 2 is index 2 * 7 + 3 = 17.
		return _days[row * _columnCount + col];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
	}

	public void setItemDrawable(int itemDrawableResId){
		_itemDrawableResId = itemDrawableResId;

	}

}
