package app.premium.billing;

import android.app.Activity;

import com.talrenix.contactmanager.contacts.Preferences;
import com.torletor.basetools.constants.PrefKey;

import app.premium.AppConfig;

/** What a user gets when the premium check finds no plan: the free app, with the stored plan cleared. */
public final class PremiumHandler {
    private PremiumHandler() {
    }

    public static void onNotPremium(Activity activity) {
        AppConfig.setPremium(false);
        Preferences.putBoolean(activity, PrefKey.IS_PRO_USER.toString(), false);
        Preferences.putString(activity, PrefKey.CURRENT_PLAN.name(), "");
    }
}
