package cn.zenrorel.dryad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrorel.dryad.bean.Core;
import cn.zenrorel.dryad.bean.User;

import com.google.gson.Gson;

/**
 * The login result Core, kept as Gson JSON in SharedPreferences so it survives a restart.
 * The employee-id getters return -1 when the role is absent or nobody is logged in.
 */
public class Session {
    private static final String KEY_CORE = "core";
    private static Session _instance;

    private final SharedPreferences _prefs;
    private final Gson _gson = new Gson();
    /**
     * volatile so the unlocked getters see the latest Core. Writers hold the lock.
     */
    private volatile Core _core;

    private Session(Context context) {
        // The application context, so the singleton keeps no activity alive.
        _prefs = context.getApplicationContext().getSharedPreferences("session", Context.MODE_PRIVATE);
        String json = _prefs.getString(KEY_CORE, null);
        if (json != null) {
            try {
                _core = _gson.fromJson(json, Core.class);
            } catch (Exception e) {
                Log.w("Session", "stored session unreadable", e);
            }
        }
    }

    /** Lazy singleton that keeps the application context. */
    public synchronized static Session getInstance(Context context) {
        if (_instance == null) {
            _instance = new Session(context);
        }
        return _instance;
    }

    public Core getCore() {
        return _core;
    }

    /** Stores the login result; null logs out. */
    public synchronized void setCore(Core core) {
        _core = core;
        if (core == null) {
            _prefs.edit().remove(KEY_CORE).apply();
        } else {
            _prefs.edit().putString(KEY_CORE, _gson.toJson(core)).apply();
        }
    }

    /** Token sent with every call, null when logged out. */
    public String getToken() {
        // Read once into a local so a logout on another thread cannot null it between the check
        // and the use. The other getters do the same.
        Core core = _core;
        return core == null ? null : core.token;
    }

    public boolean isLogin() {
        // An empty token counts as logged out, the same as null.
        return !TextUtils.isEmpty(getToken());
    }

    /** The doctor, or null when logged out. */
    public User getUser() {
        Core core = _core;
        return core == null ? null : core.doctorVO;
    }

    /** Replaces the doctor in the stored session; ignored when logged out. */
    public synchronized void setUser(User user) {
        Core core = _core;
        if (core != null) {
            // Changes the shared Core in place, then setCore writes it out again as JSON.
            core.doctorVO = user;
            setCore(core);
        }
    }

    public Integer getProjectID() {
        Core core = _core;
        // Logged out gives -1, boxed to an Integer.
        return core == null ? -1 : core.getProjectDoctorId();
    }

    public Integer getPlatformID() {
        Core core = _core;
        return core == null ? -1 : core.getPlatformId();
    }

    public Integer getInputerID() {
        Core core = _core;
        return core == null ? -1 : core.getInputerId();
    }

    /** Employee id of the doctor's own profile: the project role, else the platform role. */
    public int getDocInfoDocId() {
        // -1 means no project role, so the platform id is used; that can also be -1.
        int id = getProjectID();
        return id != -1 ? id : getPlatformID();
    }

    public String getGroupId() {
        Core core = _core;
        return core == null ? null : core.imGroupId;
    }

    public void logOut() {
        setCore(null);
    }
}
