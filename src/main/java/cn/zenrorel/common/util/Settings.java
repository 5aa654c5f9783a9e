/*
 * Wraps the default SharedPreferences in a single lazily built instance that reads and writes app
 * settings: a network flag, a phone number, a notice toggle, a search history stored as a JSON
 * string list and an introduction flag. The constructor also runs a one-time step on the stored
 * app version that can switch the introduction on before any getter is called.
 */
package cn.zenrorel.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Settings {

    public static final int LOW_NEED_INTRODUCE = 3;

    private static Settings _instance;

    private final Context _context;
    private final SharedPreferences _prefs;

    private Settings(Context context) {
        // Keeps the application context so the single instance does not hold on to the caller's
        // context.
        _context = context.getApplicationContext();
        _prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        int version = _prefs.getInt(KEY_APP_VERSION, 0);
        // Runs once: after the first construction the version is stored as -1 and this block is
        // skipped; a missing version reads as 0, which is below LOW_NEED_INTRODUCE, so a fresh
        // install gets the introduction flag set to true.
        if (version != -1) {
            _prefs.edit().putInt(KEY_APP_VERSION, -1).apply();
            if (version < LOW_NEED_INTRODUCE) {
                _prefs.edit().putBoolean(KEY_DISPLAY_INTRODUCE, true).apply();
            }
        }
    }

    /**
     * Synchronized so concurrent first calls build one instance; the context is used only by the
     * call that builds it.
     */
    public synchronized static Settings getInstance(Context context) {
        if (_instance == null) {
            _instance = new Settings(context);
        }
        return _instance;
    }

    public static final String KEY_NET_TYPE = "net_type";
    public static final String KEY_PHONE_NUMBER = "phone_number";
    public static final String KEY_MESSAGE_NOTICE = "message_notice";
    public static final String KEY_SEARCH_HISTORY = "history";
    public static final String KEY_DISPLAY_INTRODUCE = "displayIntroduce2";
    public static final String KEY_APP_VERSION = "appVersion";

    /**
     * Reads the flag written by setNetType, false when never set.
     */
    public boolean isDugType() {
        return _prefs.getBoolean(KEY_NET_TYPE, false);
    }

    public void setNetType(boolean netType) {
        _prefs.edit().putBoolean(KEY_NET_TYPE, netType).apply();
    }

    /**
     * 添加搜索历史记录
     */
    public void addHistory(String history) {
        ArrayList<String> list = getHistory();
        // A duplicate entry is neither moved to the front nor saved again; new entries go first,
        // so the list is newest first.
        if (!list.contains(history)) {
            list.add(0, history);

            String saveList = new Gson().toJson(list);
            SharedPreferences.Editor editor = _prefs.edit();
            editor.putString(KEY_SEARCH_HISTORY, saveList);
            editor.apply();
        }
    }

    public ArrayList<String> getHistory() {
        // The "[]" default makes a first read parse to an empty list.
        String history = _prefs.getString(KEY_SEARCH_HISTORY, "[]");
        ArrayList<String> list = new ArrayList<>();
        try {
            // On a parse failure the exception is dropped and the empty list made above is
            // returned.
            list = new Gson().fromJson(history, new TypeToken<ArrayList<String>>(){}.getType());
        } catch (Exception e) {

        }

        return list;
    }

    public void clearHistory() {
        SharedPreferences.Editor editor = _prefs.edit();
        editor.putString(KEY_SEARCH_HISTORY, "[]");
        editor.apply();
    }

    /**
     * 存储电话号码
     */
    public void setPhoneNumber(String phoneNumber) {
        _prefs.edit().putString(KEY_PHONE_NUMBER, phoneNumber).apply();
    }

    /**
     * @return 电话号码
     */
    public String getPhoneNumber() {
        return _prefs.getString(KEY_PHONE_NUMBER, "");
    }

    public boolean getMessageNotice() {
        return _prefs.getBoolean(KEY_MESSAGE_NOTICE, true);
    }

    public void setMessageNotice() {
        // Toggles the stored value; since the default is true, the first call turns notices off.
        _prefs.edit().putBoolean(KEY_MESSAGE_NOTICE, !getMessageNotice()).apply();
    }


    /**
     *
     * @param didIntroduce 是否已引导
     * @return 是否需要引导
     */
    public boolean shouldDisplayIntroduce(boolean didIntroduce) {
        // Returns the value before any change; a call with true clears the flag, so the next call
        // returns false.
        boolean shouldDisplay = _prefs.getBoolean(KEY_DISPLAY_INTRODUCE, true);
        if (didIntroduce) {
            _prefs.edit().putBoolean(KEY_DISPLAY_INTRODUCE, false).apply();
        }
        return shouldDisplay;
    }

}
