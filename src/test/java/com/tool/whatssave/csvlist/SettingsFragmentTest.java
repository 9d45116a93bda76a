/*
 * Opens SettingsFragment in a FragmentActivity on API 35 and drives its rows: theme dialog,
 * foreground-service switch, default-name dialog, tutorial link, backup row and the rows that
 * depend on premium. Results are read from preferences, AppPrefs.store and the services or
 * activities the shadow activity recorded, with the main looper idled wherever the fragment posts
 * work. tearDown restores the premium flag, the Firestore test state and the night mode, which
 * outlive a single test.
 */
package com.tool.whatssave.csvlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.firestore.FirebaseFirestore;
import com.talrenix.contact.R;
import com.talrenix.contactmanager.contacts.Preferences;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.tool.whatssave.foregroundservice.ForegroundService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import app.premium.AppConfig;
import app.premium.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsFragmentTest {
    /**
     * The activity from the last open() call; tests read started services, activities and
     * preferences through it.
     */
    private FragmentActivity activity;

    private View open() {
        // Each call makes a new activity and fragment, so a test can reopen the screen after
        // changing the premium flag.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingsFragment fragment = SettingsFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    private static AlertDialog latestDialog() {
        // Idles first, so a dialog the click posted is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** AlertDialog hands button clicks to its listener through a main-looper message. */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        AppConfig.setPremium(false);
        FirebaseFirestore.clearForTest();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void themeDialogStoresChoiceAndAppliesNightMode() {
        open().findViewById(R.id.themeLayout).performClick();
        AlertDialog dialog = latestDialog();
        // Item 0 is the choice stored as Dark.
        shadowOf(dialog).clickOnItem(0);
        confirm(dialog);
        assertEquals("Dark", AppPrefs.store.getString("Selected_theme"));
        // Confirming applies night mode at once.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // After night mode is reset, init reapplies the stored theme, so the choice survives a
        // restart.
        AppConfig.getInstance().init(activity.getApplication());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void foregroundSwitchStoresStateAndStartsOrStopsService() {
        Switch sw = open().findViewById(R.id.foregroundOnOffSwitch);
        sw.performClick();
        // Each tap flips the stored flag and starts or stops ForegroundService; the start intent
        // carries the notification text under inputExtra.
        assertEquals("ON", AppPrefs.store.getString("is_fg_service_running"));
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        assertEquals(activity.getString(R.string.notification_forground_message), started.getStringExtra("inputExtra"));
        sw.performClick();
        assertEquals("OFF", AppPrefs.store.getString("is_fg_service_running"));
        assertEquals(ForegroundService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void defaultNameDialogSavesAndShowsNameAndRejectsEmpty() {
        View view = open();
        TextView label = view.findViewById(R.id.defaultNameText);
        // With no saved name, "New Number" is shown and also prefilled in the dialog.
        assertEquals("New Number", label.getText().toString());
        view.findViewById(R.id.sveDefaultname).performClick();
        AlertDialog dialog = latestDialog();
        EditText name = dialog.findViewById(R.id.saveNameEd);
        assertEquals("New Number", name.getText().toString());
        name.setText("WhatsApp lead");
        confirm(dialog);
        String key = Preferences.ContactField.DEFAULT_NAME.name();
        // Saved under the DEFAULT_NAME key, the same key NotificationListenerTest sets to name new
        // contacts.
        assertEquals("WhatsApp lead", Preferences.getString(activity, key, null));
        assertEquals("WhatsApp lead", label.getText().toString());

        view.findViewById(R.id.sveDefaultname).performClick();
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.saveNameEd)).setText("");
        confirm(dialog);
        // An empty name shows this toast and keeps the previous value.
        assertEquals("Please enter label name", ShadowToast.getTextOfLatestToast());
        assertEquals("WhatsApp lead", Preferences.getString(activity, key, null));
    }

    @Test
    public void tutorialCardOpensStoredVideoUrlOnlyWhenConfigExists() {
        View card = open().findViewById(R.id.watch_video);
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no config document, tapping starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Writing videoUrl into the config/url document makes the next tap open that address with
        // ACTION_VIEW.
        FirebaseFirestore.getInstance().collection("config").document("url")
                .set(Collections.singletonMap("videoUrl", "https://video.example/tutorial"));
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://video.example/tutorial"), intent.getData());

        // Leaving the screen before the read answers opens nothing.
        card.performClick();
        // The read's answer is delivered on the next idle, which here comes only after the
        // fragment is removed.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedBackupIsNotRecordedAsDone() {
        // Set before open, since the fragment's rows are set up when its view is made.
        AppConfig.setPremium(true);
        View view = open();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A folder where the backup file goes makes the copy fail.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), ContactManagerDatabase.NAME).mkdirs();
        // performClick runs the listener even though this row is hidden on API 35.
        view.findViewById(R.id.settingExportLayout).performClick();
        // SaveExportTime stays at its default 0 and the label keeps its prompt text, since no
        // backup finished.
        assertEquals(0L, Preferences.getLong(activity, "SaveExportTime", 0L));
        assertEquals("Tap to Backup, {Info: Please Backup regularly to keep your data safe.}",
                ((TextView) view.findViewById(R.id.lastExportTimeTv)).getText().toString());
    }

    @Test
    public void supportRowOnlyForPremiumAndRemoveAdsOnlyForFree() {
        View view = open();
        // For free users the support row is hidden and remove-ads is shown.
        assertEquals(View.GONE, view.findViewById(R.id.WhatsAppChatUsView).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.removeAd).getVisibility());
        // The backup row is shown on API 29 and below only.
        assertEquals(View.GONE, view.findViewById(R.id.settingExportLayout).getVisibility());

        AppConfig.setPremium(true);
        // Reopened because the rows' visibility is fixed when the view is made.
        view = open();
        assertEquals(View.VISIBLE, view.findViewById(R.id.WhatsAppChatUsView).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.removeAd).getVisibility());
    }
}
