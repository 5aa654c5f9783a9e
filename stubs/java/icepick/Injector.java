package icepick;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Stand-in for the Icepick runtime: the base class of the checked-in $$Icepick injectors and the
 * Helper they use to read and write fields under "baseKey + field name".
 */
public class Injector {
    public static class Object<T> {
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    public static class Helper {
        private final String _baseKey;

        public Helper(String baseKey) {
            _baseKey = baseKey;
        }

        public int getInt(Bundle state, String key) {
            return state.getInt(_baseKey + key);
        }

        public void putInt(Bundle state, String key, int value) {
            state.putInt(_baseKey + key, value);
        }

        public String getString(Bundle state, String key) {
            return state.getString(_baseKey + key);
        }

        public void putString(Bundle state, String key, String value) {
            state.putString(_baseKey + key, value);
        }

        public boolean getBoolean(Bundle state, String key) {
            return state.getBoolean(_baseKey + key);
        }

        public void putBoolean(Bundle state, String key, boolean value) {
            state.putBoolean(_baseKey + key, value);
        }

        public Serializable getSerializable(Bundle state, String key) {
            return state.getSerializable(_baseKey + key);
        }

        public void putSerializable(Bundle state, String key, Serializable value) {
            state.putSerializable(_baseKey + key, value);
        }
    }
}
