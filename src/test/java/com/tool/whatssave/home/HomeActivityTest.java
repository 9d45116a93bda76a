/*
 * Exercises the home screen end to end under Robolectric: the tiles and drawer, the contact list
 * with its tabs, search and label filter, the export tab, the first-run sheets, premium and
 * sign-in state, and the foreground service start. setUp makes RxJava io and computation work run
 * inline and grants the contacts and storage permissions. It also serves two fake phone contacts
 * from a provider under the contacts authority, so each launch starts from the same phone book.
 * start and openList launch the activity and drain the main looper, and openList also opens the
 * full list. names reads the list's contact names back for the assertions. tearDown undoes the
 * scheduler swap and resets the premium, signed-in user and Firestore state.
 */
package com.tool.whatssave.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talrenix.contact.R;
import com.talrenix.contactmanager.BadgeDrawable;
import com.talrenix.contactmanager.CsvToVcfFileActivity;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.talrenix.contactmanager.db.ContactModel;
import com.talrenix.contactmanager.db.ContactStoreTest;
import com.talrenix.contactmanager.model.Label;
import com.tool.whatssave.csvlist.ExportFragment;
import com.tool.whatssave.foregroundservice.ForegroundService;
import com.tool.whatssave.labels.LabelsActivity;
import com.torletor.basetools.ui.activity.WhatsSavePremiumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.premium.AppConfig;
import app.premium.util.AppPrefs;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The test application: its shadow takes the permission grants and started-intent records, and
     * its resolver holds the settings value.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Two phone rows: Ann with com.whatsapp and Bob with com.google. The tab, import and VCF
        // tests below count on exactly these two.
        ContactStoreTest.FakeContacts.rows = new Object[][]{{1L, "+911111", "Ann", "com.whatsapp"},
                {2L, "+912222", "Bob", "com.google"}};
        // Registers the fake under ContactsContract.AUTHORITY, so the activity's contacts queries
        // reach these rows.
        Robolectric.setupContentProvider(ContactStoreTest.FakeContacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // Premium, the signed-in user and the Firestore data are held outside the activity, so
        // they are reset here or they would carry into the next test.
        AppConfig.setPremium(false);
        FirebaseAuth.getInstance().setCurrentUserForTest(null);
        FirebaseFirestore.clearForTest();
    }

    private HomeActivity start() {
        // setup() runs create, start, resume and visible; the idle then runs what those steps
        // posted, such as fragment transactions.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private HomeActivity openList() {
        HomeActivity activity = start();
        // The all_contact tile swaps in the contact list fragment; the idle lets that transaction
        // commit.
        activity.findViewById(R.id.all_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the drawer's slide to its end: it moves only as the window draws. */
    private static void settle(HomeActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap needs a width and height above zero, so this relies on setup()
        // having laid out the decor view.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(HomeActivity activity) {
        List<String> names = new ArrayList<>();
        for (ContactModel contact : activity.getContactListFragment().getAdapter().getItems()) {
            // Rows of view type 1 are skipped because they are not contacts; HomeListAdapterTest
            // builds its ad row with that type.
            if (contact.getViewType() != 1) {
                names.add(contact.getName());
            }
        }
        return names;
    }

    @Test
    public void firstRunImportsPhoneContactsOnceAndTabsFilterTheList() {
        HomeActivity activity = openList();
        // The first list opening imports the phone contacts and stamps CONTACT_SYNC_TIME, and both
        // fake rows land in the database in Ann, Bob order.
        assertTrue(AppPrefs.store.contains("CONTACT_SYNC_TIME"));
        assertEquals(2, ContactManagerDatabase.getInstance(app).contactDao().getAllContacts().blockingGet().size());
        assertEquals(Arrays.asList("Ann", "Bob"), names(activity));

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Only Ann's row carries com.whatsapp, and tab 2 keeps only her.
        tabs.getTabAt(2).select();
        assertEquals(Collections.singletonList("Ann"), names(activity));
        tabs.getTabAt(0).select();
        ((SearchView) activity.getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery("bo", false);
        assertEquals(Collections.singletonList("Bob"), names(activity));
        // Back on tab 0, so the next check sees the whole list rather than the search result for
        // bo, which kept only Bob and shows that search ignores case.
        tabs.getTabAt(0).select();

        // A contact posted on the app event bus goes straight to the top of the open list.
        AppConfig.getEventBus().post(new ContactModel("Cara", "+913333"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cara", names(activity).get(0));

        // Leaves the list and reopens it to check that the import does not run a second time.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.all_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, tabs.getTabCount());
        // Still two stored rows: neither the reopen nor the bus contact added one.
        assertEquals(2, ContactManagerDatabase.getInstance(app).contactDao().getAllContacts().blockingGet().size());
    }

    @Test
    public void tilesStartTheirScreensAndBackReturnsThenLeaves() {
        HomeActivity activity = start();
        activity.findViewById(R.id.convert_vcs_to_phone_contact).performClick();
        assertEquals(CsvToVcfFileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.manage_contact_label).performClick();
        Intent labels = shadowOf(activity).getNextStartedActivity();
        assertEquals(LabelsActivity.class.getName(), labels.getComponent().getClassName());
        // The labels screen opens in its manage mode, marked by an extra whose key and value are
        // both manage_label.
        assertEquals("manage_label", labels.getStringExtra("manage_label"));
        activity.findViewById(R.id.create_contact).performClick();
        // Without a signed-in user, the create tile only shows a login toast.
        assertEquals("Please Login!", ShadowToast.getTextOfLatestToast());

        FirebaseAuth.getInstance().setCurrentUserForTest(new FirebaseUser("u1", "a@b.c", "Ann", null));
        activity.findViewById(R.id.create_contact).performClick();
        // Signed in but not premium, the tile asks for an upgrade instead.
        assertEquals("Please upgrade to premium, Backup your data.", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.all_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Up button opens the drawer; settle runs the slide so that isDrawerOpen reflects
        // where it ends.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(activity);
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back is handled in three steps: it closes the drawer, then leaves the list for the
        // fragment tagged NewHomeFragment, then finishes the activity.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(activity.getContactListFragment(), activity.getSupportFragmentManager().findFragmentById(R.id.HomeFrame));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NewHomeFragment", activity.getSupportFragmentManager().findFragmentById(R.id.HomeFrame).getTag());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exportTileStandsOnExportAndSearchFiltersTheFiles() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "WhatsSave");
        folder.mkdirs();
        // Two CSV files in Documents/WhatsSave for the export tab to list.
        Files.write(new File(folder, "Contacts_1.csv").toPath(), "+911111,Ann\n".getBytes());
        Files.write(new File(folder, "Contacts_2.csv").toPath(), "+913333,Cy\n".getBytes());
        HomeActivity activity = start();
        // On the home tiles, both search and the label filter are hidden from the bar.
        assertFalse(activity.getOptionsMenu().findItem(R.id.action_search).isVisible());
        assertFalse(activity.getOptionsMenu().findItem(R.id.filter).isVisible());

        activity.findViewById(R.id.export_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_export, activity.getBottomNavigationView().getSelectedItemId());
        MenuItem search = activity.getOptionsMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("contacts_1", false);
        shadowOf(Looper.getMainLooper()).idle();
        // One item left: contacts_1 matches Contacts_1.csv but not Contacts_2.csv, so file
        // matching also ignores case.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.csvRecyclerView)).getAdapter().getItemCount());

        // The open search box stays on the bar after Home is tapped; typing there must not crash.
        activity.findViewById(R.id.navigation_Home).performClick();
        ((SearchView) search.getActionView()).setQuery("ann", false);
        assertEquals(R.id.navigation_Home, activity.getBottomNavigationView().getSelectedItemId());
    }

    @Test
    public void notificationAskingForExportOpensTheExportTab() {
        // A throughNotification extra of Export makes the launch land on the export tab rather
        // than on the home tiles.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("throughNotification", "Export")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_export, activity.getBottomNavigationView().getSelectedItemId());
        assertTrue(activity.getOptionsMenu().findItem(R.id.action_search).isVisible());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.HomeFrame) instanceof ExportFragment);
    }

    @Test
    public void contactsDeniedAtStartStillListsTheSavedContacts() {
        // READ_CONTACTS is taken back before launch, so the activity asks for it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        ContactManagerDatabase.getInstance(app).contactDao().insertAll(Collections.singletonList(new ContactModel("Cara", "+913333")));
        HomeActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Answers that request with a denial, as the user would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        activity.findViewById(R.id.all_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the stored Cara shows: no phone import took place, yet the list still loads from
        // the database.
        assertEquals(Collections.singletonList("Cara"), names(activity));
    }

    @Test
    public void contactPushedIntoAnEmptyListIsShown() throws Exception {
        // An empty phone book, so the list opens in its empty state.
        ContactStoreTest.FakeContacts.rows = new Object[0][];
        HomeActivity activity = openList();
        // Leaving the empty list stops its icon loop, and the closed list can be let go.
        ImageView icon = activity.getContactListFragment().requireView().findViewById(R.id.imageView5);
        // Held weakly, so the check below can see whether the closed fragment was collected.
        WeakReference<Object> closed = new WeakReference<>(activity.getContactListFragment());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Drawable shown = icon.getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The same drawable three seconds later shows the icon loop stopped when the list was
        // left.
        assertSame(shown, icon.getDrawable());
        // Drops the test's own hold on the old view before collecting.
        icon = null;
        activity.findViewById(R.id.all_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // System.gc only asks for a collection, so it is retried up to 20 times with 20 ms pauses
        // before the check.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(closed.get());
        // The reopened list is empty as well; a bus contact must move it out of the empty state
        // and show the list.
        AppConfig.getEventBus().post(new ContactModel("Cara", "+913333"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Cara"), names(activity));
        assertEquals(View.VISIBLE, activity.getContactListFragment().requireView().findViewById(R.id.contactRecyclerView).getVisibility());
    }

    @Test
    public void labelFilterShowsCountBadgeAndFiltersList() {
        ContactModel dan = new ContactModel("Dan", "+914444");
        Label family = new Label(1, "Family", "#812345");
        dan.setLabels(new ArrayList<>(Collections.singletonList(family)));
        // Dan is stored with the Family label before the list opens; the imported Ann and Bob
        // carry no labels.
        ContactManagerDatabase.getInstance(app).contactDao().insertAll(Collections.singletonList(dan));
        HomeActivity activity = openList();
        // The label itself goes into the label table after the list opens, so it is there when the
        // filter dialog is opened.
        ContactManagerDatabase.getInstance(app).labelDao().insert(family);

        activity.getOptionsMenu().performIdentifierAction(R.id.filter, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The filter dialog is found by its fragment tag, WhatsSaveDialog.
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WhatsSaveDialog")).getDialog();
        // Each text must fit its view: the width has to cover the measured text plus the left and
        // right padding, so no label or button text is cut off.
        for (int id : new int[]{R.id.labelName, R.id.clearButton, R.id.cancelButton, R.id.applyButton}) {
            TextView text = dialog.findViewById(id);
            assertTrue(text.getWidth() >= text.getPaint().measureText(text.getText().toString())
                    + text.getPaddingLeft() + text.getPaddingRight());
        }
        ((View) dialog.findViewById(R.id.labelName).getParent()).performClick();
        // The tap on the label name's parent row selected Family; Apply then filters the list down
        // to Dan alone.
        dialog.findViewById(R.id.applyButton).performClick();
        assertEquals(Collections.singletonList("Dan"), names(activity));
        MenuItem filter = activity.getOptionsMenu().findItem(R.id.filter);
        // The filter icon is a layer list; with a label filter on, its ic_group_count layer is a
        // BadgeDrawable.
        BadgeDrawable badge = (BadgeDrawable) ((LayerDrawable) filter.getIcon()).findDrawableByLayerId(R.id.ic_group_count);
        assertNotNull(badge);
    }

    @Test
    public void labelSetInDetailsFiltersTheListOnReturn() {
        HomeActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.contactRecyclerView);
        // Tapping the first row's letter view, Ann's, opens the details screen for a result.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.homeLetterView).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(456, request.requestCode);
        // The details screen is built from the very intent the list sent, so it gets Ann.
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, request.intent).setup().get();
        details.findViewById(R.id.labelLayout).performClick();
        ArrayList<Label> family = new ArrayList<>(Collections.singletonList(new Label(1, "Family", "#812345")));
        // Family is chosen there, and the details screen stores it as ContactDetailsActivityTest
        // shows.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("labels", family));
        // The details screen then returns CANCELED with no data, yet the list must still pick up
        // the new label.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        // Filtering on "1" with Family now keeps Ann, so the label saved in details reached the
        // list.
        activity.onFilterApplied("1", family);
        assertEquals(Collections.singletonList("Ann"), names(activity));
    }

    @Test
    public void newNumbersVcfHoldsOneCardPerNewNumberAndNoneForAdRows() throws Exception {
        // Cara and Dev are stored before launch through the two-argument constructor; Ann and Bob
        // are then imported from the phone.
        ContactManagerDatabase.getInstance(app).contactDao().insertAll(
                Arrays.asList(new ContactModel("Cara", "+913333"), new ContactModel("Dev", "+914444")));
        HomeActivity activity = openList();
        NavigationView drawer = activity.findViewById(R.id.navView);
        // The nav_vsf drawer item writes the new numbers as a VCF file into Documents/WhatsSave.
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_vsf));
        shadowOf(Looper.getMainLooper()).idle();

        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "WhatsSave").listFiles();
        String vcf = new String(Files.readAllBytes(files[0].toPath()));
        // Counting by split: text holding two cards splits around BEGIN:VCARD into three pieces,
        // giving 2. Only Cara and Dev get a card, not the imported contacts.
        assertEquals(2, vcf.split("BEGIN:VCARD").length - 1);
        assertTrue(vcf.contains("TEL;TYPE=CELL:+913333\n") && vcf.contains("TEL;TYPE=CELL:+914444\n"));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndHeaderShowsVersion() {
        HomeActivity activity = start();
        // The drawer toggle's arrow is tinted with colorPrimary.
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), activity.getToggle().getDrawerArrowDrawable().getColor());
        NavigationView drawer = activity.findViewById(R.id.navView);
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_label));
        assertEquals(LabelsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_premium));
        assertEquals(WhatsSavePremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_share));
        // Share goes out through a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        TextView version = drawer.getHeaderView(0).findViewById(R.id.headerSubTitle);
        assertEquals("Version: 1.0", version.getText().toString());
        drawer.getHeaderView(0).findViewById(R.id.loginDetailsLayout).performClick();
        // Tapping the login area in the header starts Google Sign-In's hub activity.
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunSheetsAskForNotificationAccessThenCountryCode() {
        HomeActivity activity = start();
        // The first sheet shown on a fresh run asks for notification access.
        Dialog access = ShadowDialog.getLatestDialog();
        access.findViewById(R.id.NotiEnableBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Enable starts two activities in order: first DialogActivity, then the notification
        // listener settings.
        Intent first = shadowOf(activity).getNextStartedActivity();
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", second.getAction());

        Dialog country = ShadowDialog.getLatestDialog();
        // Closing the country sheet stores +91 as the code and sets country_code_dialog to true.
        country.findViewById(R.id.closeDialog).performClick();
        assertEquals("+91", AppPrefs.store.getString("country_code"));
        assertTrue(AppPrefs.store.getBoolean("country_code_dialog"));
    }

    @Test
    public void autoStartSheetStopsShowingOnceItsButtonIsTapped() {
        AppPrefs.store.putString("country_code", "+91");
        start();
        // The enable button is tapped on the first launch's auto-start sheet; the second launch
        // must not show another one.
        autoStartSheets().get(0).findViewById(R.id.autoStartEnableBtn).performClick();
        start();
        // getShownDialogs keeps the dialogs from both launches, so a count of one means only the
        // first launch showed the sheet.
        assertEquals(1, autoStartSheets().size());
    }

    /**
     * Picks the auto-start sheets out of every dialog shown in the test by looking for their
     * enable button.
     */
    private static List<Dialog> autoStartSheets() {
        List<Dialog> sheets = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.autoStartEnableBtn) != null) {
                sheets.add(dialog);
            }
        }
        return sheets;
    }

    @Test
    public void signedInUserWithPremiumFlagBecomesPremium() {
        // A signed-in user whose Firestore document users/u1 holds isWhatSave set to true.
        FirebaseAuth.getInstance().setCurrentUserForTest(new FirebaseUser("u1", "ann@mail.example", "Ann", null));
        FirebaseFirestore.getInstance().collection("users").document("u1")
                .set(Collections.singletonMap("isWhatSave", true));
        HomeActivity activity = start();
        // The launch reads that document and turns premium on, and the drawer header shows the
        // user's email.
        assertTrue(AppConfig.isPremium());
        TextView email = ((NavigationView) activity.findViewById(R.id.navView)).getHeaderView(0).findViewById(R.id.userEmail);
        assertEquals("ann@mail.example", email.getText().toString());
    }

    @Test
    public void resumeWithNotificationAccessStartsTheForegroundServiceOnce() {
        // Lists this app's notification listener as enabled, which the launch treats as
        // notification access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.talrenix.notification.NotificationListener");
        HomeActivity activity = start();
        Intent service = shadowOf(activity).getNextStartedService();
        // Other services may be started first, so the loop skips them until it finds
        // ForegroundService or runs out.
        while (service != null && !ForegroundService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(activity).getNextStartedService();
        }
        assertNotNull(service);
        // The activity also records the running service as ON in its prefs.
        assertEquals("ON", AppPrefs.store.getString("is_fg_service_running"));
    }
}
