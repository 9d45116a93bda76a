package com.torletor.basetools.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.talrenix.contactmanager.contacts.Preferences;
import com.torletor.basetools.auth.UserProfile;
import com.torletor.basetools.constants.PrefKey;
import com.torletor.basetools.user.LoginActivity;

import app.premium.util.AppPrefs;

public final class AppUtils {
    private AppUtils() {
    }

    /** Shares the message through the share chooser. */
    public static void shareMessage(Activity activity, String message) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, message), "Share via"));
    }

    /** Shares the message with the image attached; the image is saved to the gallery first, hence the storage permission. */
    public static void shareMessageWithImage(Activity activity, String message, Drawable image) {
        String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), ((BitmapDrawable) image).getBitmap(), "share", null);
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_TEXT, message).putExtra(Intent.EXTRA_STREAM, Uri.parse(saved)), "Share via"));
    }

    public static Drawable getDrawable(Activity activity, int drawableRes) {
        return ContextCompat.getDrawable(activity, drawableRes);
    }

    public static void contactSupport(Activity activity, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@studio.example"))
                .putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(intent, "Contact us"));
    }

    public static void shareFile(Activity activity, String title, Uri file) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, file)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Calls the number; needs CALL_PHONE. newTask starts the call from a non-Activity context. */
    public static void callNumber(Context context, boolean newTask, String number) {
        context.startActivity(telIntent(Intent.ACTION_CALL, newTask, number));
    }

    /** Opens the number in the dialer, where the user picks how to call. */
    public static void openCallOptions(Context context, boolean newTask, String number) {
        context.startActivity(telIntent(Intent.ACTION_DIAL, newTask, number));
    }

    private static Intent telIntent(String action, boolean newTask, String number) {
        Intent intent = new Intent(action, Uri.parse("tel:" + Uri.encode(number)));
        return newTask ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent;
    }

    /** The signed-in user: the saved profile with the Firebase uid; no ids when nobody is signed in. */
    public static UserProfile getUserProfile(Activity activity) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return new UserProfile();
        }
        UserProfile profile = getSavedUser(activity);
        profile.setUid(user.getUid());
        if (profile.getName() == null) {
            profile.setName(user.getDisplayName());
        }
        return profile;
    }

    /**
     * The profile saveUser kept in the preferences; its fields are null when none was saved. A signed-in
     * user's id is the hashed email, kept here so the profile and referral screens share it.
     */
    public static UserProfile getSavedUser(Activity activity) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null && user.getEmail() != null && Preferences.getString(activity, PrefKey.USER_ID.name(), null) == null) {
            Preferences.putString(activity, PrefKey.USER_ID.name(), LoginActivity.hashEmail(user.getEmail()));
        }
        UserProfile profile = new UserProfile();
        profile.setUserId(Preferences.getString(activity, PrefKey.USER_ID.name(), null));
        profile.setName(Preferences.getString(activity, PrefKey.USER_NAME.name(), null));
        profile.setEmail(Preferences.getString(activity, PrefKey.USER_EMAIL.name(), null));
        profile.setPhone(Preferences.getString(activity, PrefKey.USER_PHONE.name(), null));
        profile.setCountryCode(Preferences.getString(activity, PrefKey.USER_COUNTRY_CODE.name(), null));
        return profile;
    }

    /** Keeps the user's id, name, email, phone and country code in the preferences; null fields keep what was there. */
    public static void saveUser(UserProfile profile) {
        if (profile == null) {
            return;
        }
        String[][] fields = {{PrefKey.USER_ID.name(), profile.getUserId()}, {PrefKey.USER_NAME.name(), profile.getName()},
                {PrefKey.USER_EMAIL.name(), profile.getEmail()}, {PrefKey.USER_PHONE.name(), profile.getPhone()},
                {PrefKey.USER_COUNTRY_CODE.name(), profile.getCountryCode()}};
        for (String[] field : fields) {
            if (field[1] != null) {
                AppPrefs.store.putString(field[0], field[1]);
            }
        }
    }
}
