package cn.zenrorel.dryad.util;

import android.content.Context;

/**
 * Process-wide values that outlive the screens.
 */
public class Cache {
    private static Cache _instance;

    /** When the last SMS code was requested, in ms; 0 when none. */
    public long lastValidateTime;

    /**
     * Lazy singleton; the context is not used, so every caller shares one instance.
     */
    public synchronized static Cache getInstance(Context context) {
        if (_instance == null) {
            _instance = new Cache();
        }
        return _instance;
    }
}
