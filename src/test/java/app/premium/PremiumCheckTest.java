/*
 * These Robolectric tests drive the premium checks. A billing check that finds no purchase must
 * clear premium. A found purchase must flip the signed-in user's Firestore flag, open
 * PaymentSuccessActivity and lead on to HomeActivity. Remote config must store trial days only
 * when none are stored. AppConfig's premium flag, the fake Firebase user and Firestore are shared
 * static state. The @After method resets all three, so one test's outcome never leaks into the
 * next.
 */
package app.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talrenix.contact.R;
import com.talrenix.contactmanager.contacts.Preferences;
import com.tool.whatssave.home.HomeActivity;
import com.torletor.basetools.ui.activity.PaymentSuccessActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.premium.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class PremiumCheckTest {
    /**
     * This is the context that billing uses and whose preferences the first test reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        AppConfig.setPremium(false);
        // Clearing the fake user keeps a later test from running as signed in.
        FirebaseAuth.getInstance().setCurrentUserForTest(null);
        FirebaseFirestore.clearForTest();
    }

    @Test
    public void billingCheckWithoutPurchaseLeavesUserFree() {
        // Starting as premium proves the check actively turns the flag off, rather than merely
        // leaving the default false.
        AppConfig.setPremium(true);
        AuthHolder.manager.checkBillingPurchases(app);
        // Idling the main looper runs the callbacks the billing check queued before the asserts
        // read their result.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConfig.isPremium());
        // The stored IS_PRO_USER preference must be cleared as well, not just the in-memory flag.
        assertFalse(Preferences.of(app).getBoolean("IS_PRO_USER", false));
    }

    @Test
    public void foundPurchaseMakesSignedInUserPremium() throws Exception {
        // The Firestore document id matches the fake user's uid, u1. The asserts below expect the
        // purchase to set that document's isWhatSave to true.
        FirebaseAuth.getInstance().setCurrentUserForTest(new FirebaseUser("u1", "a@b.c", "Ann", null));
        FirebaseFirestore.getInstance().collection("users").document("u1")
                .set(Collections.singletonMap("isWhatSave", false));
        // A real client is built only so that BillingSetupListener has one; its purchase listener
        // does nothing.
        BillingClient client = BillingClient.newBuilder(app).enablePendingPurchases()
                .setListener(NoOpPurchaseListener.INSTANCE).build();
        Purchase purchase = new Purchase("{\"productId\":\"whatssave_premium\",\"purchaseToken\":\"t\",\"purchaseState\":0}", "");
        // Response code 0 is BillingResponseCode.OK.
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();

        // Calling the query callback directly skips a billing connection and feeds it exactly one
        // purchase.
        new PurchaseUpdateListener(new BillingSetupListener(app, client))
                .onQueryPurchasesResponse(ok, Collections.singletonList(purchase));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppConfig.isPremium());
        assertEquals(Boolean.TRUE, FirebaseFirestore.getInstance().collection("users").document("u1").get()
                .getResult().get("isWhatSave"));
        // The purchase flow starts the success screen from the application context, so the intent
        // is read from the application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), started.getComponent().getClassName());

        // Building the screen from the captured intent gives it the same extras the purchase flow
        // put there.
        PaymentSuccessActivity success = Robolectric.buildActivity(PaymentSuccessActivity.class, started).setup().get();
        success.findViewById(R.id.actionButton).performClick();
        assertEquals(new ComponentName(app, HomeActivity.class), shadowOf(success).getNextStartedActivity().getComponent());
    }

    @Test
    public void remoteConfigStoresTrialDaysOnlyWhenAbsent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Creating the manager starts the fetch; idling lets it finish. The test expects 7 when
        // nothing was stored before.
        new RemoteConfigManager(activity, "free_trial_days");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, AppPrefs.store.getInt("remote_value", 0));

        // Storing 30 first shows that a second fetch keeps an existing value instead of
        // overwriting it.
        AppPrefs.store.putInt("remote_value", 30);
        new RemoteConfigManager(activity, "free_trial_days");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, AppPrefs.store.getInt("remote_value", 0));
    }
}
