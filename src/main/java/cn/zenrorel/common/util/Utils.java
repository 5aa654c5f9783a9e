/*
 * Static helpers for Android views, fragment arguments, date and duration text, and SMS or dial
 * intents, with cent amounts passed on to FormatUtils for money text.
 */
package cn.zenrorel.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	/**
	 * One metrics object is reused by every call instead of allocating a new one.
	 */
	private static Paint.FontMetricsInt fm;

	public static int getTextViewLineHeight(TextView v) {
		if (fm == null) {
			fm = new Paint.FontMetricsInt();
		}
		v.getPaint().getFontMetricsInt(fm);
		// top is negative above the baseline, so top -20 and bottom 5 give a line height of 25
		// pixels.
		return fm.bottom - fm.top;
	}

    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // Size of the default display in pixels.
        display.getSize(size);
        return size;
    }

	public static Uri resourceIdToUri(Context context, int resId) {
		// Builds an android.resource URI with the package name as authority and the numeric id as
		// path.
		return new Uri.Builder()
				.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
				.authority(context.getPackageName())
				.path(String.valueOf(resId))
				.build();
	}

    public static long getArgumentLong(Fragment fragment, String argName, long defaultValue) {
		Bundle args = fragment.getArguments();
        // With no arguments bundle, or no such key, the default is returned.
        return args != null ? args.getLong(argName, defaultValue) : defaultValue;
    }

    public static int getArgumentInt(Fragment fragment, String argName, int defaultValue) {
		Bundle args = fragment.getArguments();
        return args != null ? args.getInt(argName, defaultValue) : defaultValue;
    }

    public static boolean getArgumentBoolean(Fragment fragment, String argName, boolean defaultValue) {
		Bundle args = fragment.getArguments();
        return args != null ? args.getBoolean(argName, defaultValue) : defaultValue;
    }

    public static String getArgumentString(Fragment fragment, String argName, String defaultValue) {
		Bundle args = fragment.getArguments();
        return args != null ? args.getString(argName, defaultValue) : defaultValue;
    }

    public static Bundle getArgumentBundle(Fragment fragment, String argName) {
        Bundle args = fragment.getArguments();
        // Null both when the fragment has no arguments and when the key is absent.
        return args == null ? null : args.getBundle(argName);
    }

    public static Serializable getArgumentSerializable(Fragment fragment, String argName) {
        Bundle args = fragment.getArguments();
        return args == null ? null : args.getSerializable(argName);
    }

    /**
     * For example, 135 gives "2小时15分" and 60 gives "1小时". A value of 0 or less gives "".
     */
    public static String formatDuration(int durationInMinutes) {
		StringBuilder sb = new StringBuilder();
        int hours = durationInMinutes / 60;
        int minutes = durationInMinutes % 60;
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (minutes > 0) {
            sb.append(minutes).append("分");
        }
        return sb.toString();
    }

    public static String formatWhen(Context context, long timeInMillis,
        boolean withTime, boolean withDate,
        boolean withWeekday, boolean forceWithYear) {
        // Each true argument adds one DateUtils flag; passing the same instant as start and end
        // formats a single moment rather than a range.
        int flags = 0;
        if (withTime) flags |= DateUtils.FORMAT_SHOW_TIME;
        if (withDate) flags |= DateUtils.FORMAT_SHOW_DATE;
        if (withWeekday) flags |= DateUtils.FORMAT_SHOW_WEEKDAY;
        if (forceWithYear) flags |= DateUtils.FORMAT_SHOW_YEAR;

        return DateUtils.formatDateRange(context, timeInMillis, timeInMillis, flags);
    }


    public static String formatWhenAbbrev(Context context, long timeInMillis,
        boolean withTime, boolean withDate,
        boolean withWeekday, boolean forceWithYear) {
        int flags = 0;
        if (withTime) flags |= DateUtils.FORMAT_SHOW_TIME;
        if (withDate) flags |= DateUtils.FORMAT_SHOW_DATE;
        if (withWeekday) flags |= DateUtils.FORMAT_SHOW_WEEKDAY;
        if (forceWithYear) flags |= DateUtils.FORMAT_SHOW_YEAR;
        // Same as formatWhen, plus abbreviated month and weekday names.
        flags |= DateUtils.FORMAT_ABBREV_ALL;

        return DateUtils.formatDateRange(context, timeInMillis, timeInMillis, flags);
    }

	/**
	 * Shared default-locale 24-hour pattern, so half past nine in the evening is shown as 21:30.
	 */
	static final SimpleDateFormat H24_FORMAT = new SimpleDateFormat("HH:mm");
    public static String format24hTime(Date date) {
        return H24_FORMAT.format(date);
    }

	public static String formatRelativeWhen(Context context, long timeInMillis) {
		int flags = DateUtils.FORMAT_ABBREV_ALL;
		// Within a day the text is relative with minute resolution; older times fall back to a
		// date plus time.
		return DateUtils.getRelativeDateTimeString(context, timeInMillis, DateUtils.MINUTE_IN_MILLIS,
				DateUtils.DAY_IN_MILLIS, flags).toString();
	}

    public static Intent buildSmsIntent(String phoneNumber) {
        // The number becomes the scheme-specific part of an smsto URI, so a messaging app opens
        // with the recipient filled in.
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phoneNumber, null));
    }

    public static void sendSmsTo(Context activity, String phoneNumber) {
		// Any failure, such as no app handling the intent, is dropped and the call does nothing.
		try {activity.startActivity(buildSmsIntent(phoneNumber)); } catch (Exception e) {}
	}

   public static void sendSmsTo(Fragment frag, String phoneNumber) {
        try { frag.startActivity(buildSmsIntent(phoneNumber)); } catch (Exception e) {}
    }

    public static Intent buildDialIntent(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        return new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
    }

    public static void dial(Context activity, String number) {
	    try { activity.startActivity(buildDialIntent(number)); } catch (Exception e) {}
	}

    public static void dial(Fragment frag, String number) {
        try { frag.startActivity(buildDialIntent(number)); } catch (Exception e) {}
    }

    public static CharSequence amount(Integer amount) {
        // The amount is in hundredths, so 1250 becomes 12.5 before currency formatting; equal
        // sizes mean the plain string is returned.
        return FormatUtils.formatMoney(amount / 100.0, 0, 0, 0);
    }

	public static CharSequence conversionPrice(int price) {
		return FormatUtils.formatMoney(price / 100.0, 0, 0, 0);
	}

}
