/*
 * Robolectric tests of WelcomeActivity as the app's launcher entry. On a first run it shows the
 * flipping welcome slides. Once the "IS_FIRST_LUNCH" flag in AppPrefs.store is true, it finishes
 * and opens HomeActivity, and the start button sets that flag itself. Below Android Q, an old
 * contact_manager.db on external storage makes start show a dialog first. The video button opens
 * the URL stored in the Firestore config/url document, and the Firestore test data is cleared
 * after each test so such documents do not carry over.
 */
package com.tool.whatssave.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.firestore.FirebaseFirestore;
import com.talrenix.contact.R;
import com.tool.whatssave.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;

import app.premium.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // Removes documents written by a test, such as config/url, so the next test starts with
        // none.
        FirebaseFirestore.clearForTest();
    }

    /**
     * Resolves the launcher intent from the manifest and asserts that it targets WelcomeActivity,
     * so each test starts the activity the way the home screen would.
     */
    private WelcomeActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    /**
     * Requires both halves: the activity is finishing and it started HomeActivity. This consumes
     * that recorded start.
     */
    private static void assertStartsHome(WelcomeActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherShowsWelcomeOnFirstRunThenGoesStraightHome() {
        WelcomeActivity first = launch();
        assertFalse(first.isFinishing());
        // null here means the first run starts nothing.
        assertNull(shadowOf(first).getNextStartedActivity());
        assertTrue(((ViewFlipper) first.findViewById(R.id.viewFlipper)).isFlipping());

        // Marks the first launch as done, so the next launch skips the slides and goes straight
        // home.
        AppPrefs.store.putBoolean("IS_FIRST_LUNCH", true);
        assertStartsHome(launch());
    }

    @Test
    public void startGoesHomeAndRecordsFirstLaunch() {
        WelcomeActivity activity = launch();
        activity.findViewById(R.id.startBtn).performClick();
        assertTrue(AppPrefs.store.getBoolean("IS_FIRST_LUNCH"));
        assertStartsHome(activity);
    }

    @Test
    public void oldDatabaseBelowQOffersImportOrNew() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsSave");
        // mkdirs returns false if the folder already exists, so the test depends on a fresh
        // external storage that has no WhatsSave folder.
        assertTrue(dir.mkdirs() && new File(dir, "contact_manager.db").createNewFile());
        WelcomeActivity activity = launch();
        // SDK_INT is lowered only around the click, so the launch runs on the real level and only
        // the start handler sees Android P. The finally block restores it even if the click
        // throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            activity.findViewById(R.id.startBtn).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // This is the androidx dialog, unlike the framework AlertDialog in the labels test.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing is started while the dialog waits for a choice.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Choosing the new database closes the dialog and continues home as a normal start does.
        dialog.findViewById(R.id.buttonNew).performClick();
        assertFalse(dialog.isShowing());
        assertStartsHome(activity);
    }

    @Test
    public void watchVideoOpensTheStoredLinkInABrowser() {
        WelcomeActivity activity = launch();
        activity.findViewById(R.id.watch_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity()); // no config/url document: nothing opens

        // Writes the document the button reads. The next click picks it up after the idle below.
        FirebaseFirestore.getInstance().collection("config").document("url")
                .set(Collections.singletonMap("videoUrl", "https://example.com/video"));
        activity.findViewById(R.id.watch_video).performClick();
        // Runs the Firestore read's callback, which is delivered on the main looper, before the
        // started intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/video", view.getDataString());
    }
}
