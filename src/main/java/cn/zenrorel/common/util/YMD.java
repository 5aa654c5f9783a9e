/*
 * Packs a calendar day into one int, year*10000 + month*100 + day, with the month zero-based as in
 * Calendar, and unpacks, compares, shifts and formats such values. Most methods rebuild a Calendar
 * from the fields, taking it from a shared pool of cleared calendars and handing it back
 * afterwards, so every obtain must be paired with a release. Day differences use a same-month
 * shortcut, otherwise a millisecond estimate that is corrected one day at a time.
 */
package cn.zenrorel.common.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class YMD {
    private YMD() {}

    public static int ymd(int year, int month, int day) {
        // year 12, month 3, day 4 pack to 120304; month and day must stay within 0 to 99 to unpack
        // correctly.
        return (year * 100 + month) * 100 + day;
    }

    public static Date ymdToDate(int ymd) {
        Calendar calendar = Calendar.getInstance();
        // The month goes straight to Calendar, so it is zero-based; the time is midnight.
        calendar.set(year(ymd), month(ymd), day(ymd), 0, 0, 0);
        // set() leaves the milliseconds of the current time from getInstance, so they are cleared
        // here.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static int ymd(long timeInMillis) {
        Calendar temp = obtainTempCalendar();
        temp.setTimeInMillis(timeInMillis);
        int ret = ymd(temp);
        releaseTempCalendar(temp);
        return ret;
    }

    public static int yymmdd(long timeInMillis) {
        Calendar temp = obtainTempCalendar();
        temp.setTimeInMillis(timeInMillis);
        int year = temp.get(Calendar.YEAR);
        // The month is stored one-based here, unlike ymd(long), which keeps the zero-based
        // Calendar month.
        int month = temp.get(Calendar.MONTH) + 1;
        int day = temp.get(Calendar.DATE);
        int ret = ymd(year, month, day);
        releaseTempCalendar(temp);
        return ret;
    }

    public static int ymd(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, and that is what gets packed.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return ymd(year, month, day);
    }

    public static int ymd(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return ymd(c);
    }

    public static int today() {
        return ymd(System.currentTimeMillis());
    }

    public static int tmday() {
        Calendar c = Calendar.getInstance();
        // add rolls over month and year ends, giving tomorrow's packed value.
        c.add(Calendar.DATE, 1);
        return ymd(c);
    }

    public static int year(int ymd) {
        // 120304 / 100 / 100 gives year 12; month() takes 1203 % 100 = 3 and day() takes 120304 %
        // 100 = 4.
        return ymd / 100 / 100;
    }

    public static int month(int ymd) {
        return ymd / 100 % 100;
    }

    public static int day(int ymd) {
        return ymd % 100;
    }

    public static String toString(int ymd) {
        // Adds 1 to the zero-based month for display, so 120304 prints as 12-4-4.
        return String.valueOf(year(ymd))
                + "-" + String.valueOf(month(ymd) + 1)
                + "-" + String.valueOf(day(ymd));
    }

    public static int dayOfWeek(int ymd) {
        Calendar temp = obtainTempCalendar();
        try {
            // The pooled calendar was cleared, so the time of day is zero; DAY_OF_WEEK runs from
            // Sunday = 1 to Saturday = 7.
            temp.set(year(ymd), month(ymd), day(ymd));
            return temp.get(Calendar.DAY_OF_WEEK);
        } finally {
            releaseTempCalendar(temp);
        }
    }

    public static int dayOfWeekIndex(int ymd, int firstDayOfWeek) {
        return dayOfWeekToIndex(dayOfWeek(ymd), firstDayOfWeek);
    }

    public static boolean isToday(int ymd) {
        Calendar temp = obtainTempCalendar();
        try {
            temp.setTimeInMillis(System.currentTimeMillis());
            // Compares today's fields to the packed ones; both use the zero-based month.
            if (temp.get(Calendar.YEAR) == year(ymd)
                        && temp.get(Calendar.MONTH) == month(ymd)
                        && temp.get(Calendar.DATE) == day(ymd)) {
                return true;
            } else {
                return false;
            }
        } finally {
            releaseTempCalendar(temp);
        }
    }

    public static boolean isThisMonth(int ymd) {
        Calendar temp = obtainTempCalendar();
        try {
            temp.setTimeInMillis(System.currentTimeMillis());
            if (temp.get(Calendar.YEAR) == year(ymd)
                        && temp.get(Calendar.MONTH) == month(ymd)) {
                return true;
            } else {
                return false;
            }
        } finally {
            releaseTempCalendar(temp);
        }
    }

    public static boolean isThisYear(int ymd) {
        Calendar temp = obtainTempCalendar();
        try {
            temp.setTimeInMillis(System.currentTimeMillis());
            if (temp.get(Calendar.YEAR) == year(ymd)) {
                return true;
            } else {
                return false;
            }
        } finally {
            releaseTempCalendar(temp);
        }
    }

    public static int diffInMonths(int ymd1, int ymd2) {
        // Year 12 month 1 minus year 11 month 11 gives 12 + 1 - 11 = 2.
        return (year(ymd1) - year(ymd2))*12 + month(ymd1) - month(ymd2);
    }

    /**
     * ymd1 - ymd2
     */
    public static int diffInDays(int ymd1, int ymd2) {
        if (ymd1 == ymd2) {
            return 0;
        } else if (diffInMonths(ymd1, ymd2) == 0) {
            return day(ymd1) - day(ymd2);
        } else {
            Calendar temp1 = obtainTempCalendar();
            Calendar temp2 = obtainTempCalendar();
            try {
                // Both calendars are built from the packed fields and compared by the private
                // Calendar overload below.
                temp1.set(year(ymd1), month(ymd1), day(ymd1));
                temp2.set(year(ymd2), month(ymd2), day(ymd2));
                return diffInDays(temp1, temp2);
            } finally {
                releaseTempCalendar(temp1);
                releaseTempCalendar(temp2);
            }
        }
    }

    public static int diffInWeeks(int ymd1, int ymd2, int firstDayOfWeek) {
        int d = diffInDays(ymd1, ymd2);
        int di1 = dayOfWeekIndex(ymd1, firstDayOfWeek);
        int di2 = dayOfWeekIndex(ymd2, firstDayOfWeek);
        // Moves both days back to the start of their week before dividing: 10 days apart with di1
        // = 3 and di2 = 0 gives (10 - 3 + 0) / 7 = 1; integer division truncates toward zero.
        return (d - di1 + di2) / 7;
    }

    public static int offsetDays(int ymd, int offset) {
        Calendar temp = obtainTempCalendar();
        temp.set(year(ymd), month(ymd), day(ymd));
        // Calendar.add rolls over month and year ends.
        temp.add(Calendar.DATE, offset);
        int ret = ymd(temp);
        releaseTempCalendar(temp);
        return ret;
    }

    public static int offsetMonths(int ymd, int monthOffset) {
        Calendar temp = obtainTempCalendar();
        temp.set(year(ymd), month(ymd), day(ymd));
        // Calendar.add clamps the day to the target month's length, so day 31 moved one month into
        // a 30-day month becomes day 30.
        temp.add(Calendar.MONTH, monthOffset);
        int ret = ymd(temp);
        releaseTempCalendar(temp);
        return ret;
    }

    public static int dayOfWeekToIndex(int dayOfWeek, int firstDayOfWeek) {
        // Monday (2) with a Monday start (2) gives index 0, and Sunday (1) with a Monday start
        // gives (1 + 7 - 2) % 7 = 6.
        return (dayOfWeek + 7 - firstDayOfWeek) % 7;
    }

    public static int indexToDayOfWeek(int index, int firstDayOfWeek) {
        // Inverse of dayOfWeekToIndex: index 6 with a Monday start gives (2 + 6 - 1) % 7 + 1 = 1,
        // Sunday.
        return (firstDayOfWeek + index - 1) % 7 + 1;
    }

    private static int diffInDays(Calendar c1, Calendar c2) {
        // Whole days from the truncated millisecond gap can be off by one when times of day or
        // daylight saving offsets differ, so the loop below steps temp one day at a time until its
        // day of month matches c1.
        int d = (int) ((c1.getTimeInMillis() - c2.getTimeInMillis()) / 1000 / 3600/ 24);
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(c2.getTimeInMillis());
        temp.add(Calendar.DATE, d);
        while (c1.get(Calendar.DAY_OF_MONTH) != temp.get(Calendar.DAY_OF_MONTH)) {
            if (temp.before(c1)) {
                temp.add(Calendar.DATE, 1);
                ++d;
            } else {
                temp.add(Calendar.DATE, -1);
                --d;
            }
        }
        return d;
    }

    /**
     * Pool of reusable calendars shared by all threads and guarded by its own monitor.
     */
    private static final ArrayList<Calendar> _tempCalendars = new ArrayList<>();

    private static Calendar obtainTempCalendar() {
        synchronized (_tempCalendars) {
            Calendar c;
            if (_tempCalendars.isEmpty()) {
                c = Calendar.getInstance();
                // A new calendar is cleared so it starts in the same state as a released one.
                c.clear();
            } else {
                c = _tempCalendars.remove(_tempCalendars.size() - 1);
            }
            return c;
        }
    }

    private static void releaseTempCalendar(Calendar c) {
        synchronized (_tempCalendars) {
            // Clearing on release resets the fields, so set() with year, month and day alone gives
            // midnight on the next use.
            c.clear();
            _tempCalendars.add(c);
        }
    }

}
