package com.torletor.basetools.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.content.ContextCompat;

public final class AppUtils {
    private AppUtils() {
    }

    public static void showMessageDialog(Activity activity, String message, Drawable icon) {
        new AlertDialog.Builder(activity).setIcon(icon).setMessage(message).setPositiveButton("OK", null).show();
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
}
