/*
 * These Robolectric tests cover the premium UI. They check the upgrade dialog's two buttons and
 * its variant without "not now", the premium screen's free state and trial text, and the toast
 * shown offline. They also check that an app-open ad is asked for on entering the foreground, and
 * the Razorpay success path. AppConfig's flags, the fake Firebase user and Firestore are static.
 * The @After method resets them, so each test starts free, unflagged and signed out.
 */
package app.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talrenix.contact.R;
import com.torletor.basetools.ui.activity.WhatsSavePremiumActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.premium.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    @After
    public void reset() {
        AppConfig.setPremium(false);
        AppConfig.setRemoteFlag(false);
        FirebaseAuth.getInstance().setCurrentUserForTest(null);
        FirebaseFirestore.clearForTest();
    }

    @Test
    public void upgradeDialogOpensPremiumOrHidesForGood() {
        // A plain activity is enough to host the dialog and to record which activity it starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.showUpgradeDialog(activity, "home");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Upgrade must open WhatsSavePremiumActivity and also close the dialog.
        dialog.findViewById(R.id.upgradeButton).performClick();
        assertEquals(WhatsSavePremiumActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());

        // A second dialog is shown because the first one is already closed. Not now must persist
        // IS_HIDE_FREE_TRIAL_DIALOG as true.
        AppConfig.showUpgradeDialog(activity, "home");
        View notNow = ShadowAlertDialog.getLatestDialog().findViewById(R.id.notNowButton);
        notNow.performClick();
        assertTrue(AppPrefs.store.getBoolean("IS_HIDE_FREE_TRIAL_DIALOG"));

        // Opened with the "exportFragment" source, the dialog hides the not-now button entirely.
        AppConfig.showUpgradeDialog(activity, "exportFragment");
        assertEquals(View.GONE, ShadowAlertDialog.getLatestDialog().findViewById(R.id.notNowButton).getVisibility());
    }

    @Test
    public void premiumScreenShowsFreeStateAndTrialDays() {
        // The screen reads its trial days from "remote_value", so the 14 stored here must appear
        // in the trial text.
        AppPrefs.store.putInt("remote_value", 14);
        WhatsSavePremiumActivity activity = Robolectric.buildActivity(WhatsSavePremiumActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConfig.isPremium());
        TextView trial = activity.findViewById(R.id.trail_period_infoTV);
        assertEquals("All premium features are available for 14 days free trial.", trial.getText().toString());
        // getCreatedFromResId tells which drawable resource the header image was set from. A free
        // user must see free_banner.
        assertEquals(R.drawable.free_banner, shadowOf(((ImageView)
                activity.findViewById(R.id.premiumHeaderImage)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void offlinePremiumScreenShowsTheToastAndStaysOpen() {
        // With no active network the premium screen must show the connection toast and must not
        // finish.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        WhatsSavePremiumActivity activity = Robolectric.buildActivity(WhatsSavePremiumActivity.class).setup().get();
        assertEquals("please Check your Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void appOpenAdIsAskedForWhenTheAppComesToTheForeground() throws Exception {
        // The remote flag is set before any provider starts, so the ad code sees it from the
        // beginning.
        AppConfig.setRemoteFlag(true);
        // Android starts the providers the manifest declares with the process; Robolectric leaves that to the test.
        Application app = RuntimeEnvironment.getApplication();
        // Each provider the package declares is created by its class name. This starts the
        // components that watch for the app coming to the foreground.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
        // setup drives a new activity to resumed, which counts as the app entering the foreground.
        Robolectric.buildActivity(Activity.class).setup();
        // The AppOpenManager's "Can not show ad." log line is taken as proof that the foreground
        // event reached the ad code.
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").stream().anyMatch(log -> log.msg.equals("Can not show ad.")));
    }

    @Test
    public void razorpaySuccessGrantsPremiumAndShowsCurrentPlan() {
        FirebaseAuth.getInstance().setCurrentUserForTest(new FirebaseUser("u1", "a@b.c", "Ann", null));
        FirebaseFirestore.getInstance().collection("users").document("u1").set(Collections.singletonMap("isWhatSave", false));
        // Starting signed in as u1, with isWhatSave false, lets the payment success path update
        // that user.
        WhatsSavePremiumActivity activity = Robolectric.buildActivity(WhatsSavePremiumActivity.class).setup().get();
        // This calls the payment callback directly with a made-up payment id.
        activity.onPaymentSuccess("pay_1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppConfig.isPremium());
        // After the grant, the buy button must read "Current Plan" instead of offering a purchase.
        assertEquals("Current Plan", ((TextView) activity.findViewById(R.id.buyPremiumPlanButton)).getText().toString());
    }
}
