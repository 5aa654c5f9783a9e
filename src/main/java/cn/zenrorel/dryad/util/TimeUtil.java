/*
 * Builds date strings with SimpleDateFormat in the default locale and time zone, taking patterns
 * such as the two constants. Week bounds start from monday(); month bounds start from parse(),
 * which falls back to the current time when the string does not match.
 */
package cn.zenrorel.dryad.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date strings for server queries and display; weeks run Monday to Sunday. */
public class TimeUtil {
    public static final String dateFormatYMD = "yyyy-MM-dd";
    public static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm";

    /**
     * SimpleDateFormat is not thread-safe, so a new one per call lets these static methods run on
     * any thread.
     */
    private static String format(String fmt, Date d) {
        return new SimpleDateFormat(fmt, Locale.getDefault()).format(d);
    }

    public static String getCurrentDate(String fmt) {
        return format(fmt, new Date());
    }

    private static Calendar monday() {
        Calendar c = Calendar.getInstance();
        // Calendar numbers Sunday 1 to Saturday 7, so (day + 5) % 7 is the days back to Monday:
        // Monday 2 gives 0, Saturday 7 gives 5, Sunday 1 gives 6.
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c;
    }

    public static String getFirstDayOfWeek(String fmt) {
        return format(fmt, monday().getTime());
    }

    public static String getLastDayOfWeek(String fmt) {
        Calendar c = monday();
        c.add(Calendar.DAY_OF_MONTH, 6);
        return format(fmt, c.getTime());
    }

    private static Calendar parse(String date, String fmt) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(fmt, Locale.getDefault()).parse(date));
        } catch (ParseException ignored) {
        }
        return c;
    }

    /** First day of the month that {@code date} (in {@code fmt}) falls in. */
    public static String getFirstDayOfMonth(String date, String fmt) {
        Calendar c = parse(date, fmt);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return format(fmt, c.getTime());
    }

    public static String getLastDayOfMonth(String date, String fmt) {
        Calendar c = parse(date, fmt);
        // getActualMaximum uses the parsed month and year: a leap-year February gives 29,
        // otherwise 28.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(fmt, c.getTime());
    }

    /** Formats a time given in seconds. */
    public static String formatData(String fmt, long seconds) {
        return format(fmt, new Date(seconds * 1000));
    }
}
