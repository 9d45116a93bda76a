/*
 * Reads and writes one private SharedPreferences file named after the package; for example,
 * package a.b gives a.b_preferences. Writes use apply(), so later reads see them at once while the
 * file is saved in the background.
 */
package com.talrenix.contactmanager.contacts;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, read and written with a Context; AppPrefs.store reads the same file. */
public final class Preferences {
    public enum ContactField {
        DEFAULT_NAME
    }

    private Preferences() {
    }

    public static SharedPreferences of(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app's user id.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        // The caller's default comes back when the key is absent.
        return of(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        of(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return of(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        of(context).edit().putLong(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        of(context).edit().putBoolean(key, value).apply();
    }
}
