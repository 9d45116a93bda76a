/*
 * Robolectric tests for the contact chat list screen: the fixed "New contact" and "Invite Friends"
 * rows around stored contacts, search, selection grouping, refresh, row taps, the call/message
 * options dialog, the contacts-permission retry, first-run import from the phone's contacts with
 * ad rows, and native ad binding. The static open, row and settle helpers are shared with
 * DialerBottomSheetTest. Contacts are seeded into the Room database before the activity is built,
 * and settle runs the main looper after each UI action so the list reflects the change before it
 * is read.
 */
package com.talrenix.contactmanager.ChatContatct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.talrenix.contactmanager.R;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.talrenix.contactmanager.db.ContactStoreTest.FakeContacts;
import com.talrenix.contactmanager.db.ContactModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.torletor.basetools.ui.activity.BaseActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.premium.AdViewHolder;
import app.premium.AppConfig;
import app.premium.util.AppPrefs;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The tall screen gives the list room to lay out every row. names() and row() see only attached
 * children, so rows off screen would not be found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ContactChatActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // IO-scheduler work runs on the calling thread, so database loads complete before the next
        // statement. tearDown undoes this, along with the static premium flag that some tests turn
        // on.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        AppConfig.setPremium(false);
    }

    /**
     * Runs main-looper tasks due within the next 500 ms, including delayed ones that a plain
     * idle() would not reach.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * nameNumber holds name/number pairs, so ("Alice", "111", "Bob", "222") stores two contacts;
     * an odd count throws on nameNumber[i + 1]. Both permissions are granted first so the activity
     * starts without prompting, and the rows are inserted before the build so the first load sees
     * them.
     */
    static ContactChatActivity open(Application app, Intent intent, String... nameNumber) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        List<ContactModel> contacts = new ArrayList<>();
        for (int i = 0; i < nameNumber.length; i += 2) {
            contacts.add(new ContactModel(nameNumber[i], nameNumber[i + 1]));
        }
        ContactManagerDatabase.getInstance(app).contactDao().insertAll(contacts);
        ContactChatActivity activity = Robolectric.buildActivity(ContactChatActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private ContactChatActivity open(String... nameNumber) {
        return open(app, new Intent(app, ContactChatActivity.class), nameNumber);
    }

    /**
     * Matches on the displayed name among attached rows only; it fails the test with an
     * AssertionError when no row matches.
     */
    static ContactViewHolder row(ContactChatActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.contactRecycleView);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof ContactViewHolder && ((ContactViewHolder) holder).nameTextView.getText().toString().equals(name)) {
                return (ContactViewHolder) holder;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Any row that is not a ContactViewHolder is reported as "ad", which lets tests assert where
     * ad rows sit.
     */
    private static List<String> names(ContactChatActivity activity) {
        RecyclerView list = activity.findViewById(R.id.contactRecycleView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            names.add(holder instanceof ContactViewHolder ? ((ContactViewHolder) holder).nameTextView.getText().toString() : "ad");
        }
        return names;
    }

    /**
     * Depth-first search that returns root itself if it matches, otherwise the first matching
     * descendant, or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void storedContactsListBetweenNewContactAndInviteFriends_searchGroupAndRefresh() {
        ContactChatActivity activity = open("Alice", "111", "Bob", "222");
        // The stored contacts appear between the two fixed rows.
        assertEquals(Arrays.asList("New contact", "Alice", "Bob", "Invite Friends"), names(activity));

        // Typing "bo" in the search toolbar's text field narrows the list to Bob.
        shadowOf(activity).clickMenuItem(R.id.actionSearch);
        View searchToolbar = activity.findViewById(R.id.searchToolbarContacts);
        find(searchToolbar, EditText.class).setText("bo");
        settle();
        assertEquals(Arrays.asList("Bob"), names(activity));

        // the search bar's item selects everything found; grouping then shows the selected only
        Toolbar searchBar = (Toolbar) ((ViewGroup) searchToolbar).getChildAt(1);
        searchBar.getMenu().performIdentifierAction(searchBar.getMenu().getItem(0).getItemId(), 0);
        // Back closes the search, and the list returns to its four rows while Bob stays selected;
        // the switch label counts that one selection.
        activity.onBackPressed();
        settle();
        assertEquals(4, names(activity).size());
        SwitchCompat showSelected = activity.findViewById(R.id.selectionSwitch);
        assertEquals("Show 1 selected contacts ", showSelected.getText().toString());
        // The switch and the group menu item each show only the selected contacts, and each
        // toggles back to the full list.
        showSelected.setChecked(true);
        settle();
        assertEquals(Arrays.asList("Bob"), names(activity));
        showSelected.setChecked(false);
        settle();
        assertEquals(4, names(activity).size());
        shadowOf(activity).clickMenuItem(R.id.actionGroup);
        settle();
        assertEquals(Arrays.asList("Bob"), names(activity));
        shadowOf(activity).clickMenuItem(R.id.actionGroup);
        settle();
        assertEquals(4, names(activity).size());

        // Carol goes into the database directly, so she appears only after refresh; the toast is
        // checked before settle because it is shown at the tap.
        ContactManagerDatabase.getInstance(app).contactDao().insertAll(Arrays.asList(new ContactModel("Carol", "333")));
        shadowOf(activity).clickMenuItem(R.id.actionRefresh);
        assertEquals("Syncing contacts, Please wait", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(Arrays.asList("New contact", "Alice", "Bob", "Carol", "Invite Friends"), names(activity));
    }

    @Test
    public void tappingRowsStartsChatWithTheContactOrSharesTheInvite() {
        ContactChatActivity activity = open("Alice", "111");
        // A contact row starts the chat action with the ContactModel as a parcelable and the name
        // as a string extra.
        row(activity, "Alice").itemView.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.talrenix.ChatActivity", chat.getAction());
        assertEquals("111", ((ContactModel) chat.getParcelableExtra("contactModel")).getNumber());
        assertEquals("Alice", chat.getStringExtra("name"));

        // The invite row opens a chooser around a share intent whose text is the invite message
        // followed by the store URL plus this app's package name.
        row(activity, "Invite Friends").itemView.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(activity.getString(R.string.invite_message)));
        assertTrue(text, text.endsWith(activity.getString(R.string.play_store_url) + app.getPackageName()));
    }

    @Test
    public void optionsDialogCallsTheNumberAndMessagesItWithTheCountryCode() {
        // The stored "+44" is not used for calls: the call URI carries the number unchanged, and
        // the dialog closes.
        AppPrefs.store.putString("country_code", "+44");
        ContactChatActivity activity = open("Alice", "7700900123");
        row(activity, "Alice").userImageCardView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.contactOptionsCall).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:7700900123"), call.getData());
        assertTrue(!dialog.isShowing());

        // For messaging, the code without its "+" is prepended, giving "44" + "7700900123" =
        // "447700900123" as WhatsApp's phone parameter.
        row(activity, "Alice").userImageCardView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.contactOptionsMessage).performClick();
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", message.getPackage());
        assertEquals("447700900123", message.getData().getQueryParameter("phone"));
    }

    @Test
    public void deniedContactsPermissionOffersRetryOrExit() {
        // No permissions are granted here, so the activity asks for contacts access with request
        // code 725.
        ContactChatActivity activity = Robolectric.buildActivity(ContactChatActivity.class,
                new Intent(app, ContactChatActivity.class)).setup().get();
        assertEquals(725, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A result with empty arrays is expected to be tolerated without a retry dialog, since the
        // next dialog checked comes from the denial below.
        activity.onRequestPermissionsResult(725, new String[0], new int[0]);
        String[] permission = {Manifest.permission.READ_CONTACTS};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(725, permission, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(ContactChatActivity.class, new Intent(app, ContactChatActivity.class))
                .setup().get();
        // On a fresh activity, granting and then pressing the positive button retries the load.
        // The activity stays open and shows only the two fixed rows, because the store is empty.
        activity.onRequestPermissionsResult(725, permission, denied);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(!activity.isFinishing());
        assertEquals(Arrays.asList("New contact", "Invite Friends"), names(activity));
    }

    @Test
    public void emptyStoreImportsPhoneContactsOnceWithAdRowsForFreeUsersOnly() {
        // Five provider rows whose third column becomes the shown name ("Phone 1" to "Phone 5"),
        // served under the contacts authority.
        FakeContacts.rows = new Object[5][];
        for (int i = 1; i <= 5; i++) {
            FakeContacts.rows[i - 1] = new Object[]{i, "55500" + i, "Phone " + i, "com.google"};
        }
        Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
        // With an empty store, opening imports the provider rows, saves all five, and places one
        // ad row after the third contact for a free user.
        ContactChatActivity activity = open();
        assertEquals(Arrays.asList("New contact", "Phone 1", "Phone 2", "Phone 3", "ad", "Phone 4", "Phone 5",
                "Invite Friends"), names(activity));
        assertEquals(5, ContactManagerDatabase.getInstance(app).contactDao().getAllContacts().blockingGet().size());

        // Empty the table and turn premium on: the reimport gives 5 contacts plus 2 fixed rows =
        // 7, with no ad row.
        ContactManagerDatabase.getInstance(app).getWritableDatabase().delete("contacts", null, null);
        AppConfig.setPremium(true);
        activity = open();
        assertEquals(7, names(activity).size());
        assertTrue(!names(activity).contains("ad"));
    }

    @Test
    public void loadedNativeAdIsBoundAndTheAppOpenAdIdStays() {
        ContactChatActivity activity = open("Alice", "111");
        // The static app-open ad id is captured before binding so the test can check that loading
        // a native ad leaves it unchanged.
        String appOpenId = BaseActivity.appOpenAdUnitId;
        AdViewHolder holder = new AdViewHolder(LayoutInflater.from(activity).inflate(R.layout.whats_save_ad_layout, null));
        // A stub native ad with only a headline is enough for the listener to bind the holder and
        // make its ad container visible.
        new NativeAdListener(new ContactChatAdapter(), activity, holder).onUnifiedNativeAdLoaded(new UnifiedNativeAd() {
            public String getHeadline() { return "Ad headline"; }
            public String getBody() { return null; }
            public String getCallToAction() { return null; }
            public NativeAd.Image getIcon() { return null; }
            public void destroy() { }
        });
        assertEquals(appOpenId, BaseActivity.appOpenAdUnitId);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.adContainer).getVisibility());
    }
}
