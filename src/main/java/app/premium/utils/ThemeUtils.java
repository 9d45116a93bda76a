package app.premium.utils;

import androidx.appcompat.app.AppCompatDelegate;

/** Applies the chosen theme: "dark", "light", or anything else to follow the system. */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static void applyTheme(String theme) {
        if ("dark".equals(theme)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if ("light".equals(theme)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }
}
