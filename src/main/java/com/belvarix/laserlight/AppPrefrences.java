/*
 * Wraps one private SharedPreferences file, named after this class's simple name, with typed save
 * and read calls for strings, ints, longs and booleans. The activities pass in the key constants
 * and the nested defaults. Each read takes a fallback that is returned when the key was never
 * saved. The constructor creates one editor, and every save reuses it and commits at once.
 */
package com.belvarix.laserlight;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefrences {
    // All Keys in prefrences which needs to be there for app setting.

    public static final String KEY_LASER_COUNT = "laser_count";
    public static final String KEY_BEAM_COLOR = "beam_color";
    public static final String KEY_VIBRATION = "vibration";
    public static final String KEY_SOUND = "sound";
    public static final String KEY_LIGHT = "light";


    // All Keys Default values.
    public static final class Defaults {
        /**
         * Must equal a BeamColor constant name, because the beam color is stored and compared as
         * that name.
         */
        public static final String DEFAULT_BEAM_COLOR = "RED";
        public static final boolean DEFAULT_LIGHT = true;
        public static final boolean DEFAULT_SOUND = true;
        public static final boolean DEFAULT_VIBRATION = true;
        public static final int DEFAULT_LASER_COUNT = 0;
    }

    /**
     * Cache for getInstance. PrefsSingleton keeps its own, separate cache of this class over the
     * same file.
     */
    public static AppPrefrences mPrefs = null;
    String prefsName = AppPrefrences.class.getSimpleName();
    SharedPreferences sharePrefs;
    SharedPreferences.Editor editor;

    public AppPrefrences(Context context) {
        sharePrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = sharePrefs.edit();
    }

    public static AppPrefrences getInstance(Context context) {
        if (mPrefs == null) {
            mPrefs = new AppPrefrences(context);
        }
        return mPrefs;
    }

    public void saveStringPrefs(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously on the calling thread before returning, and its success
        // result is ignored.
        editor.commit();
    }

    /**
     * The second argument is only a fallback, returned when key has no stored value.
     */
    public String getStringPrefs(String key, String value) {
        return sharePrefs.getString(key, value);
    }

    public void saveIntegerPrefs(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public int getIntegerPrefs(String key, int value) {
        return sharePrefs.getInt(key, value);
    }

    public void saveLongPrefs(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLongPrefs(String key, long value) {
        return sharePrefs.getLong(key, value);
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean value) {
        return sharePrefs.getBoolean(key, value);
    }
}
