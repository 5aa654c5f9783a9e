package cn.zenrorel.dryad.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Display helpers: masked phone numbers, ages, elapsed time. */
public class Tools {

    /** "13812345678" → "138****5678"; shorter or null input is returned as is ("" for null). */
    public static String getHideMiddlePhone(String phone) {
        if (phone == null) return "";
        if (phone.length() < 11) return phone;
        // Keeps the first 3 characters and everything from index 7 on, so a longer input keeps its
        // whole tail.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Whole years since a "yyyy-MM-dd" birthday. */
    public static String transToAge(String birthday) throws ParseException {
        Calendar b = Calendar.getInstance();
        b.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthday));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        // When this year's birthday has not come yet, take one year off.
        if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--;
        // A birthday in the future would give a negative age; it shows as 0.
        return String.valueOf(Math.max(age, 0));
    }

    /** Seconds elapsed since a millisecond timestamp. */
    public static long getInterval(long timestampMillis) {
        // A timestamp in the future gives a negative count.
        return (System.currentTimeMillis() - timestampMillis) / 1000;
    }
}
