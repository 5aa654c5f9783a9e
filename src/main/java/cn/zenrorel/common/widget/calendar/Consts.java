/*
 * Constants and settings shared by the calendar widgets. FIRST_DAY_OF_WEEK sets where
 * CalendarView's rows begin. The time settings are in 30-minute steps, exposed through getters.
 */
package cn.zenrorel.common.widget.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Consts {
	public static final float DAY_VIEW_WIDTH_RATIO = 0.95f;
	public static final int FIRST_DAY_OF_WEEK = Calendar.MONDAY;
	public static final int RESOLUTION_IN_MINUTES = 30;

	/**
	 * 14 steps is 420 minutes, which is 7:00, matching _startTime; 28 steps is 840 minutes, the 14
	 * hours up to 21:00.
	 */
	private static final int DEFAULT_START_TIME_IN_MINUTES = RESOLUTION_IN_MINUTES*14;
	private static final int DEFAULT_TOTAL_TIME_IN_MINUTES = RESOLUTION_IN_MINUTES*28;

	private static int _startTimeInMinutes = DEFAULT_START_TIME_IN_MINUTES;
	private static int _totalTimeInMinutes = DEFAULT_TOTAL_TIME_IN_MINUTES;
	private static String _startTime = "7:00:00";
	private static String _endTime = "21:00:00";

	public static int START_TIME_IN_MINUTES(){
		return _startTimeInMinutes;
	}

	public static int TOTAL_TIME_IN_MINUTES(){
		return _totalTimeInMinutes;
	}

	public static String START_TIME(){
		return _startTime;
	}

	public static String END_TIME(){
		return _endTime;
	}


	/**
	 * Each THIS_ value is the middle index of its total: 3500 of 7000, 500 of 1000 and 112 of 225.
	 */
	static final int THIS_DAY = 3500;
	static final int THIS_WEEK = 500;
	static final int THIS_MONTH = 112;

	static final int TOTAL_DAYS = THIS_DAY * 2;
	static final int TOTAL_WEEKS = THIS_WEEK * 2;
	static final int TOTAL_MONTHS = 225;

	static final SimpleDateFormat FMT;

	static {
		// hh is the 12-hour clock, hours 01 to 12.
		FMT = new SimpleDateFormat("hh:mm:ss");
	}
}
