/*
 * Robolectric tests for the dial pad bottom sheet, reached by tapping the "New contact" row on the
 * chat list: key entry, backspace and long-press behaviour, the short-number check, call, SMS and
 * WhatsApp launches, the call-permission round trip, and prefilling from tel: intents. The helpers
 * reuse ContactChatActivityTest.open, then look the sheet up by its fragment tag and read or tap
 * views inside it.
 */
package com.talrenix.contactmanager.ChatContatct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import com.talrenix.contactmanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.premium.util.AppPrefs;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Same tall screen as the chat list tests, so the "New contact" row is laid out and can be tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DialerBottomSheetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openDialer; each test acts on the latest activity and sheet.
     */
    private ContactChatActivity activity;
    private DialerBottomSheet sheet;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Opens the chat list from the intent and taps its "New contact" row, which shows the dial pad. */
    private void openDialer(Intent intent) {
        activity = ContactChatActivityTest.open(app, intent);
        ContactChatActivityTest.row(activity, "New contact").itemView.performClick();
        ContactChatActivityTest.settle();
        // The sheet is found by the tag it was shown under; a different tag would leave this null.
        sheet = (DialerBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("TalreNixDialpad");
    }

    private void openDialer() {
        openDialer(new Intent(app, ContactChatActivity.class));
    }

    /**
     * Clicks each view id in order on the sheet's view, as a user would type.
     */
    private void tap(int... ids) {
        for (int id : ids) {
            sheet.requireView().findViewById(id).performClick();
        }
    }

    private String number() {
        return ((EditText) sheet.requireView().findViewById(R.id.numberField)).getText().toString();
    }

    /**
     * A long press on backspace empties the field, including any prefilled country code.
     */
    private void clear() {
        sheet.requireView().findViewById(R.id.backspaceButton).performLongClick();
    }

    @Test
    public void typedDigitsCallAndTextThatNumber() {
        AppPrefs.store.putString("country_code", "+44");
        openDialer();
        // The field starts with the stored country code; 7, 7, 0 and 9 are appended to give
        // "+447709", which is used for both the call and the SMS.
        assertEquals("+44", number());
        tap(R.id.button_7, R.id.button_7, R.id.button_0, R.id.button_9, R.id.callFab);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:+447709"), call.getData());

        tap(R.id.smsFab);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("+447709", sms.getStringExtra("address"));
    }

    @Test
    public void keyDigitsAreNotWhiteOnTheWhiteSheet() {
        openDialer();
        for (int id : new int[]{R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6,
                R.id.button_7, R.id.button_8, R.id.button_9, R.id.button_star, R.id.button_0, R.id.button_hash}) {
            // Each of the twelve keys must have a text colour other than white.
            assertNotEquals(Color.WHITE, ((Button) sheet.requireView().findViewById(id)).getCurrentTextColor());
        }
    }

    @Test
    public void keysPlusBackspaceAndTheFourCharacterMinimum() {
        openDialer();
        clear();
        // A long press on 0 types "+". Then 1, 2 and # are typed, and backspace drops the "#",
        // leaving "+12".
        sheet.requireView().findViewById(R.id.button_0).performLongClick();
        tap(R.id.button_1, R.id.button_2, R.id.button_hash, R.id.backspaceButton);
        assertEquals("+12", number());
        // Three characters are rejected with a toast, and no activity starts.
        tap(R.id.callFab);
        assertEquals("Please Enter the Valid Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // "+123*#" is accepted; in the tel: URI the "#" is encoded as "%23".
        tap(R.id.button_3, R.id.button_star, R.id.button_hash, R.id.callFab);
        assertEquals("tel:+123*%23", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void whatsAppChatsWithoutSavingUsingTheStoredCountryCode() {
        AppPrefs.store.putString("country_code", "+44");
        openDialer();
        clear();
        // After clearing, "7700" has no "+", so the stored code is prepended without its plus:
        // "44" + "7700" = "447700".
        tap(R.id.button_7, R.id.button_7, R.id.button_0, R.id.button_0, R.id.whatsAppFab);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("447700", chat.getData().getQueryParameter("phone"));

        clear();
        // "+123" already carries a "+", so only the plus is dropped and no country code is added,
        // giving "123".
        sheet.requireView().findViewById(R.id.button_0).performLongClick();
        tap(R.id.button_1, R.id.button_2, R.id.button_3, R.id.whatsAppFab);
        assertEquals("123", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("phone"));
    }

    @Test
    public void callIsPlacedOnceCallPermissionIsGranted() {
        openDialer();
        // With CALL_PHONE denied, tapping call starts the system permission request instead of a
        // call.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        tap(R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.callFab);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the grant result is delivered, the pending number "1234" is dialled.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Uri.parse("tel:" + "1234"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void telIntentFillsTheNumberWithTheCountryCodeUnlessItHasOne() {
        AppPrefs.store.putString("country_code", "+91");
        // A tel: number without "+" gets the stored code prefixed, so "12345" becomes "+9112345".
        // A number already starting with "+" is kept unchanged.
        openDialer(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:12345")).setClass(app, ContactChatActivity.class));
        assertEquals("+9112345", number());
        openDialer(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:+442079460000")).setClass(app, ContactChatActivity.class));
        assertEquals("+442079460000", number());
    }
}
