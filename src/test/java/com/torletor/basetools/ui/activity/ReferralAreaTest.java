/*
 * Robolectric tests for the referral screens: bank details, the earnings dashboard and sheet, the
 * referral link, the profile form, sharing and rating. Before each test the Firebase database test
 * hook is cleared, and after it the auth user is reset to signed out and any LoadingDialog is
 * dismissed, so no test sees another's data or dialog. signIn sets user id "u1" with EMAIL. The
 * tests seed data with setValue and check writes through read, which waits on the main looper for
 * a single-value callback. Bank details are keyed by the uid, while referral, payment and user
 * records are keyed by LoginActivity.hashEmail of the email.
 */
package com.torletor.basetools.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torletor.basetools.R;
import com.torletor.basetools.user.LoginActivity;
import com.torletor.basetools.util.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.premium.StringIds;

@RunWith(RobolectricTestRunner.class)
public class ReferralAreaTest {
    /**
     * Used both as the signed-in user's email and as the input to hashEmail for record keys.
     */
    private static final String EMAIL = "jo.doe@example.com";

    @Before
    public void setUp() {
        // Starts each test with an empty database so reads of untouched paths give null.
        FirebaseDatabase.clearForTest();
    }

    @After
    public void tearDown() {
        // Signs out so each test begins signed out, which the signed-out bank test and the login
        // check in the referral test depend on.
        FirebaseAuth.getInstance().setCurrentUserForTest(null);
        // LoadingDialog is dismissed through a static call, so a loading dialog left open by one
        // test is closed before the next begins.
        LoadingDialog.dismiss();
    }

    private static void signIn() {
        // The uid "u1" is what bank details are stored under, as the bank/u1 reads show.
        FirebaseAuth.getInstance().setCurrentUserForTest(new FirebaseUser("u1", EMAIL, "Jo Doe", null));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Map.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return (Map<String, Object>) value[0];
    }

    /**
     * Builds a map from alternating keys and values. For example, record("upi", "al@bank") gives
     * {upi=al@bank}. An odd count of arguments throws on keyValues[i + 1], and a key that is not a
     * String fails the cast.
     */
    private static Map<String, Object> record(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void bankDetailsAreValidatedSavedAndUpdated() {
        signIn();
        BankAccountDetailActivity first = Robolectric.buildActivity(BankAccountDetailActivity.class).setup().get();
        idle();
        // "jo.bank" holds no @, and the next click expects it to be rejected as an invalid UPI.
        type(first, R.id.upiEditText, "jo.bank");
        type(first, R.id.accountNumberEditText, "12345678");
        type(first, R.id.confirmAccountNumberEditText, "12345678");
        first.findViewById(R.id.actionButton).performClick();
        assertEquals("Invalid UPI", ((EditText) first.findViewById(R.id.upiEditText)).getError().toString());
        type(first, R.id.upiEditText, "jo@bank");
        // The UPI is now valid but the confirmation differs by one digit, so nothing may be saved
        // under bank/u1.
        type(first, R.id.confirmAccountNumberEditText, "1234567");
        first.findViewById(R.id.actionButton).performClick();
        assertNull(read("bank/u1"));

        type(first, R.id.confirmAccountNumberEditText, "12345678");
        type(first, R.id.bankNameEditText, "First Bank");
        type(first, R.id.ifscCodeEditText, "FBIN0001");
        type(first, R.id.nameEditText, "Jo Doe");
        // Every field is now filled and the two account numbers match, so this save should go
        // through.
        first.findViewById(R.id.actionButton).performClick();
        // Lets the write and the activity's reaction to it complete before the checks.
        idle();
        assertEquals("First Bank", read("bank/u1").get("bankName"));
        assertTrue(first.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(first).getResultCode());

        // Stored details: update mode hides the confirmation, and a changed bank name is saved.
        BankAccountDetailActivity second = Robolectric.buildActivity(BankAccountDetailActivity.class).setup().get();
        // The second instance loads the stored details, so it opens in update mode.
        idle();
        assertEquals("Update", ((TextView) second.findViewById(R.id.actionButtonText)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.confirmAccountNumberEditText).getVisibility());
        type(second, R.id.bankNameEditText, "Second Bank");
        // Only the bank name changed. The hidden confirmation is not required in update mode, and
        // the account number must survive unchanged.
        second.findViewById(R.id.actionButton).performClick();
        idle();
        assertEquals("Second Bank", read("bank/u1").get("bankName"));
        assertEquals("12345678", read("bank/u1").get("accountNumber"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void signedOutBankSaveLeavesOtherUsersDetails() {
        // Seeds another user's record to prove that a save made while signed out does not
        // overwrite it.
        FirebaseDatabase.getInstance().getReference().child("bank/u2").setValue(record("upi", "al@bank"));
        BankAccountDetailActivity activity = Robolectric.buildActivity(BankAccountDetailActivity.class).setup().get();
        idle();
        type(activity, R.id.upiEditText, "jo@bank");
        type(activity, R.id.accountNumberEditText, "12345678");
        type(activity, R.id.confirmAccountNumberEditText, "12345678");
        activity.findViewById(R.id.actionButton).performClick();
        idle();
        assertEquals("al@bank", read("bank/u2").get("upi"));
        // Without a user, the save does not finish the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void dashboardShowsTotalsOfSeededRecordsAndTheEarningsSheet() {
        signIn();
        // Referral and payment records are keyed by the email hash, not by the uid used for bank
        // details.
        String userId = LoginActivity.hashEmail(EMAIL);
        Map<String, Object> records = new HashMap<>();
        // Two sales of 1000 and 500. The dashboard should show a total earning of 300.0 and a sale
        // count of 2.
        records.put("sale1", record("amount", 1000L, "date", "01 Jan"));
        records.put("sale2", record("amount", 500L, "date", "02 Jan"));
        FirebaseDatabase.getInstance().getReference().child("referral").child(userId).setValue(records);
        FirebaseDatabase.getInstance().getReference().child("payment").child(userId).setValue(record("upi", "jo@bank"));

        ReferralDashboardActivity activity = Robolectric.buildActivity(ReferralDashboardActivity.class).setup().get();
        idle();
        // 20% of 1000 + 500.
        assertTrue(((TextView) activity.findViewById(R.id.totalEarningText)).getText().toString().endsWith("300.0"));
        assertEquals("2", ((TextView) activity.findViewById(R.id.totalSalesText)).getText().toString());
        // A payment record exists, so the link offers an update instead of an add.
        assertEquals("Update Bank detail", ((TextView) activity.findViewById(R.id.addPaymentDetailTextView)).getText().toString());

        activity.findViewById(R.id.viewTotalEarningDetail).performClick();
        idle();
        // The sheet is looked up by the tag it is shown with. Its list should hold one row per
        // seeded sale.
        ReferralEarningsSheet sheet = (ReferralEarningsSheet) activity.getSupportFragmentManager().findFragmentByTag("referral_earning_bottom");
        assertNotNull(sheet);
        RecyclerView list = sheet.requireView().findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void referNeedsLoginAndAFailedShortLinkLeavesNoLoadingDialog() {
        ReferralActivity signedOut = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        // Signed out, the refer card sends the user to LoginActivity instead of making a link.
        signedOut.findViewById(R.id.referCard).performClick();
        Intent login = shadowOf(signedOut).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        signIn();
        ReferralActivity signedIn = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        signedIn.findViewById(R.id.referCard).performClick();
        // The loading dialog appears at once on the click.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The test expects the short-link request to fail here. After its callback runs, the
        // dialog must be gone and the error toast shown.
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Could not create your referral link, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileChecksTheFormAndWritesTheUser() {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        // "Jo" is expected to fail the name check, while "Jo Doe" later passes.
        type(activity, R.id.nameEditText, "Jo");
        type(activity, R.id.emailNumberEditText, EMAIL);
        type(activity, R.id.phoneNumberEditText, "9876543210");
        activity.findViewById(R.id.countryCodeEditText).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapptool.CountryCodeSelectionActivity", pick.getAction());
        // Replies to the picker intent with request code 100 and a "code" extra, the reply the
        // activity is expected to read into the country code field.
        shadowOf(activity).receiveResult(pick, 100, new Intent().putExtra("code", "+91"));
        assertEquals("+91", ((TextView) activity.findViewById(R.id.countryCodeEditText)).getText().toString());

        activity.findViewById(R.id.saveCardView).performClick();
        assertEquals("Invalid Name", ((EditText) activity.findViewById(R.id.nameEditText)).getError().toString());
        // A rejected form writes nothing under user.
        assertNull(read("user"));

        type(activity, R.id.nameEditText, "Jo Doe");
        // With the name fixed, an empty email becomes the first error.
        type(activity, R.id.emailNumberEditText, "");
        activity.findViewById(R.id.saveCardView).performClick();
        assertEquals("Invalid Email", ((EditText) activity.findViewById(R.id.emailNumberEditText)).getError().toString());
        assertNull(read("user"));

        type(activity, R.id.emailNumberEditText, EMAIL);
        activity.findViewById(R.id.saveCardView).performClick();
        // Signed out, the profile is still stored under the hash of the typed email.
        Map<String, Object> saved = read("user/" + LoginActivity.hashEmail(EMAIL));
        assertEquals("Jo Doe", saved.get("name"));
        assertEquals("+91", saved.get("countryCode"));
        assertTrue(activity.isFinishing());

        // An email with the same letters before the domain keeps its own record.
        ProfileActivity other = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        type(other, R.id.nameEditText, "Al Doe");
        type(other, R.id.emailNumberEditText, "jodoe@example.org");
        type(other, R.id.phoneNumberEditText, "9876543211");
        ((TextView) other.findViewById(R.id.countryCodeEditText)).setText("+44");
        other.findViewById(R.id.saveCardView).performClick();
        // Both records exist side by side, so hashEmail gave the two emails different keys.
        assertEquals("Jo Doe", read("user/" + LoginActivity.hashEmail(EMAIL)).get("name"));
        assertEquals("Al Doe", read("user/" + LoginActivity.hashEmail("jodoe@example.org")).get("name"));
    }

    @Test
    public void signedInProfileComesBackOnReopenUnderTheReferralId() {
        // Signed in as EMAIL, the saved profile lands under the same hash key that the reopened
        // screen loads from.
        signIn();
        ProfileActivity first = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        type(first, R.id.nameEditText, "Jo Doe");
        type(first, R.id.emailNumberEditText, EMAIL);
        type(first, R.id.phoneNumberEditText, "9876543210");
        first.findViewById(R.id.countryCodeEditText).performClick();
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivity(), 100, new Intent().putExtra("code", "+91"));
        first.findViewById(R.id.saveCardView).performClick();
        idle();

        // A fresh instance must fill its fields from the stored record.
        ProfileActivity reopened = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        assertEquals("Jo Doe", ((EditText) reopened.findViewById(R.id.nameEditText)).getText().toString());
        assertEquals("9876543210", ((EditText) reopened.findViewById(R.id.phoneNumberEditText)).getText().toString());
        assertEquals("+91", ((TextView) reopened.findViewById(R.id.countryCodeEditText)).getText().toString());
        assertEquals("Jo Doe", read("user/" + LoginActivity.hashEmail(EMAIL)).get("name"));
    }

    @Test
    public void shareCardSharesTheMessageAndOnWifiTheImageToo() {
        String message = RuntimeEnvironment.getApplication().getString(StringIds.shareMessage);
        // Grants storage access so that only the network type decides whether an image is
        // attached.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (boolean wifi : new boolean[]{false, true}) {
            if (wifi) {
                // Set only on the second pass, and it stays active for that activity. The first
                // pass runs on the default network.
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                        ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            }
            SharingActivity activity = Robolectric.buildActivity(SharingActivity.class).setup().get();
            activity.findViewById(R.id.shareCard).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the real send intent in EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(message, send.getStringExtra(Intent.EXTRA_TEXT));
            // An image stream is attached only on the Wi-Fi pass.
            assertEquals(wifi, send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void rateCardOpensTheStorePageAndCloses() {
        RatingActivity activity = Robolectric.buildActivity(RatingActivity.class).setup().get();
        activity.findViewById(R.id.rateButton).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent is built from the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(activity.isFinishing());
    }
}
