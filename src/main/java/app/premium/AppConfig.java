/*
 * Keeps app-wide settings in static fields: premium and promo flags, theme, dialer and messaging
 * package names, a remote flag and a shared EventBus. init must run on the getInstance singleton
 * before getAppContext or getEventBus return anything but null; it also loads and applies the
 * saved theme. Billing and Firestore listeners in this package call setPremium so the premium flag
 * follows what they store in preferences. The class also checks a stored ad-free expiry, registers
 * referral devices in Firebase Realtime Database, and shows the upgrade dialog.
 */
package app.premium;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.talrenix.contact.R;

import java.util.Calendar;

import app.premium.constants.PlanType;
import app.premium.util.AppPrefs;
import app.premium.utils.EventBus;
import com.talrenix.contactmanager.contacts.Preferences;
import app.premium.utils.ThemeUtils;

public class AppConfig {
    private static Context appContext;
    private static boolean premium;
    private static boolean promoActive;
    private static EventBus eventBus;
    static String theme = "dark";
    private static boolean showTrialDialog = true;
    private static String dialerPackage = "com.google.android.dialer";
    private static String messagingPackage = "com.google.android.apps.messaging";
    private static boolean remoteFlag;
    private static AppConfig instance;

    private AppConfig() {
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getDialerPackage() {
        return AppConfig.dialerPackage;
    }

    public static String getMessagingPackage() {
        return AppConfig.messagingPackage;
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }

        return instance;
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    /**
     * The saved value "default" that init falls back to gives false here, since only null or
     * exactly "dark" count as dark.
     */
    public static boolean isDarkTheme() {
        return theme == null || "dark".equals(theme);
    }

    public static boolean getRemoteFlag() {
        return remoteFlag;
    }

    public static boolean isPromoActive() {
        return promoActive;
    }

    public static boolean isShowTrialDialog() {
        return showTrialDialog;
    }

    public static boolean isPremium() {
        return premium;
    }

    /**
     * True only when Remove_ad_time_mills exists and holds an epoch time later than now; a value
     * one hour ahead gives true, one a second past gives false, and a missing key gives false.
     */
    public static boolean isAdFreeActive() {
        AppPrefs preferences = AppPrefs.store;
        boolean isAdFree = false;
        if (preferences.contains("Remove_ad_time_mills")) {
            Calendar calendar = Calendar.getInstance();
            long timeInMillis = calendar.getTimeInMillis();
            if (preferences.getLong("Remove_ad_time_mills", 0L) > timeInMillis) {
                isAdFree = true;
            }
        }
        return isAdFree;
    }

    /**
     * Writes the device id under referral/<code>/device/device<id>, so calling again for the same
     * code and device overwrites one entry instead of adding one; a null or empty code writes
     * nothing, and both attached listeners ignore the outcome.
     */
    public static void registerReferral(Activity activity, String referralCode) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
        if (referralCode != null && referralCode.length() > 0) {
            String deviceKey = "device" + androidId;
            DatabaseReference referralRef = FirebaseDatabase.getInstance().getReference().child("referral").child(referralCode).child("device").child(deviceKey);
            referralRef.setValue(androidId).addOnSuccessListener(new EmptySuccessListener()).addOnCompleteListener(new EmptyCompleteListener());
        }
    }

    public static void setDialerPackage(String dialerPackage) {
        AppConfig.dialerPackage = dialerPackage;
    }

    public static void setMessagingPackage(String messagingPackage) {
        AppConfig.messagingPackage = messagingPackage;
    }

    public static void setRemoteFlag(boolean isRemoteFlag) {
        remoteFlag = isRemoteFlag;
    }

    public static void setPremium(boolean isPremium) {
        premium = isPremium;
    }

    public static void setPromoActive(boolean isPromoActive) {
        promoActive = isPromoActive;
    }

    /**
     * Any of the PlanType names BASIC, ESSENTIAL or PREMIUM sets premium true, and any other
     * string sets it false; a null plan throws NullPointerException from equals.
     */
    public static void updatePremiumFromPlan(String plan) {
        if (!plan.equals(PlanType.BASIC.name()) && !plan.equals(PlanType.ESSENTIAL.name()) && !plan.equals(PlanType.PREMIUM.name())) {
            premium = false;
        } else {
            premium = true;
        }

    }

    /**
     * The dialog is shown before its views are looked up, which works because dialogView is held
     * directly; the not-now button is visible only for screenType "home", and a null screenType
     * throws.
     */
    public static void showUpgradeDialog(Context context, String screenType) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View dialogView = inflater.inflate(R.layout.upgrade_dialog, null);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        TextView titleText = dialogView.findViewById(R.id.titleText);
        CardView upgradeButton = dialogView.findViewById(R.id.upgradeButton);
        TextView notNowButton = dialogView.findViewById(R.id.notNowButton);

        // Set the visibility of the "not now" button based on the screen type
        notNowButton.setVisibility(screenType.equals("home") ? View.VISIBLE : View.GONE);

        // Set the upgrade title text with HTML formatting
        String upgradeText = "<font color=\"#0FA956\">Contact us </font>to upgrade";
        titleText.setText(Html.fromHtml(upgradeText));

        // Set click listeners for buttons
        upgradeButton.setOnClickListener(new DialogUpgradeListener(context, alertDialog));
        notNowButton.setOnClickListener(new HideTrialDialogListener(alertDialog));
    }

    public void init(Context context) {
        appContext = context;
        eventBus = new EventBus();
        // Lowercasing lets a saved "Dark" match the "dark" test in isDarkTheme; a missing key
        // gives "default".
        theme = Preferences.getString(context, "Selected_theme", "default").toLowerCase();
        ThemeUtils.applyTheme(theme);
    }
}
