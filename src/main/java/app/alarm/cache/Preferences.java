/*
 * Wraps the app's one private SharedPreferences file in typed getters and setters. Each call looks
 * the file up again through the application instance, and each setter commits its own one-key
 * edit.
 */
package app.alarm.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellania.alarmguard.application.AlarmGuardApp;

/**
 * The app's settings, kept in the SharedPreferences "alarmguard". A missing key reads as "", 0 or
 * the given default.
 */
public final class Preferences {
    private static final String NAME = "alarmguard";

    /**
     * Needs AlarmGuardApp.onCreate to have run, since getInstance returns null before then.
     */
    private SharedPreferences prefs() {
        return AlarmGuardApp.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * A stored 0 and a missing key read alike, which is why AppSession.getBusyModeSeconds maps 0
     * to its 300-second default.
     */
    public int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
