/*
 * Gives code that holds no Context the app's settings through one shared instance, store. Every
 * call looks the preferences up again through AppConfig.getAppContext(), so all reads and writes
 * reach the same file Preferences uses, and they rely on that context being set.
 */
package app.premium.util;

import android.content.SharedPreferences;

import com.talrenix.contactmanager.contacts.Preferences;

import app.premium.AppConfig;

/** The app's settings without a Context: the same file as Preferences, for the context AppConfig.init was given. */
public final class AppPrefs {
    public static final AppPrefs store = new AppPrefs();

    private AppPrefs() {
    }

    public SharedPreferences getPreferences() {
        return Preferences.of(AppConfig.getAppContext());
    }

    public boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public String getString(String key) {
        // A missing key gives null here; getStringOrDefault lets the caller choose the fallback
        // instead.
        return getPreferences().getString(key, null);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // following get already sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return getPreferences().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }
}
