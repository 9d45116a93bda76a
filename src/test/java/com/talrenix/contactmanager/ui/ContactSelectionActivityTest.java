/*
 * Drives the contact picker over three seeded contacts: rows are tapped through the RecyclerView's
 * view holders, done is pressed, and the result intent or the selected-contacts table is read.
 * With io work on a trampoline and the main looper idled after each step, every load and click
 * finishes before the next assertion. The last test checks the adapter's label filter directly,
 * without an activity.
 */
package com.talrenix.contactmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.talrenix.contact.R;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.talrenix.contactmanager.db.ContactModel;
import com.talrenix.contactmanager.intent.LabelExtra;
import com.talrenix.contactmanager.intent.ResultExtra;
import com.talrenix.contactmanager.model.Label;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ContactSelectionActivityTest {
    private final ContactManagerDatabase db = ContactManagerDatabase.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        // Makes io-scheduled loads run synchronously, so idling the main looper is enough to see
        // their results; tearDown resets it.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Granted before each screen opens, so the contact load is not stopped by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ArrayList<ContactModel> contacts = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // For i = 1 this stores id "11", number "+911111" and name "Name 1"; the ids 11, 12
            // and 13 are what the result lists below contain.
            contacts.add(new ContactModel("1" + i, "+91111" + i, "Name " + i, null, null, null, null, null, null, 0L, 1, false));
        }
        db.contactDao().insertAll(contacts);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private ContactSelectionActivity open(Intent intent) {
        // setup runs the activity to resumed; idling then delivers the posted list load, so rows
        // exist before any tap.
        ContactSelectionActivity activity = Robolectric.buildActivity(ContactSelectionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void tapRow(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition only finds rows that are laid out, which holds for the
        // three rows here.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void doneReturnsTheSelectedIdsOrAsksForOne() {
        ContactSelectionActivity activity = open(new Intent());
        activity.findViewById(R.id.doneButton).performClick();
        assertEquals("No contact selected! Select minimum 1 contact", ShadowToast.getTextOfLatestToast());

        tapRow(activity, 0);
        tapRow(activity, 2);
        activity.findViewById(R.id.doneButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Rows 0 and 2 map to ids 11 and 13, returned in list order under the SELECTED_CONTACTS
        // key.
        assertEquals(Arrays.asList(11, 13),
                shadowOf(activity).getResultIntent().getIntegerArrayListExtra(ResultExtra.SELECTED_CONTACTS.name()));

        // A sync reloads the list once (no contact twice), and select all takes every row.
        shadowOf(activity).clickMenuItem(R.id.actionSync);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.actionSelectAll);
        activity.findViewById(R.id.doneButton).performClick();
        // Three ids, each once, show that the reload kept one row per contact and that select all
        // took every one of them.
        assertEquals(Arrays.asList(11, 12, 13),
                shadowOf(activity).getResultIntent().getIntegerArrayListExtra(ResultExtra.SELECTED_CONTACTS.name()));
    }

    @Test
    public void newSelectionIsSavedAndShownSelectedNextTime() {
        // With this extra, done saves the picks to the selected-contacts table and returns
        // RESULT_FIRST_USER instead of a list of ids.
        Intent intent = new Intent().putExtra(LabelExtra.REQUEST_NEW_SELECTION.name(), true);
        ContactSelectionActivity activity = open(intent);
        tapRow(activity, 1);
        activity.findViewById(R.id.doneButton).performClick();
        // Idling lets the save complete before the table is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(12), db.selectedContactDao().getSelectedIds().blockingGet());

        ContactSelectionActivity again = open(intent);
        // Reopening still lists all three contacts; the one saved before is not dropped from the
        // list.
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        tapRow(again, 0);
        again.findViewById(R.id.doneButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping row 0 adds 11 to the saved 12, so the earlier pick was shown selected and kept
        // when done was pressed again.
        assertEquals(Arrays.asList(11, 12), db.selectedContactDao().getSelectedIds().blockingGet());
        assertTrue(again.isFinishing());
    }

    @Test
    public void tapAfterSearchSelectAllAndNoneSelectsTheRow_interruptedPermissionIsIgnored() {
        ContactSelectionActivity activity = open(new Intent());
        MenuItem searchToggle = new RoboMenuItem();
        // Opening and then closing the search filter rebuilds the list; the tap below must still
        // select the first contact, 11.
        activity.toggleSearchFilter(searchToggle);
        activity.toggleSearchFilter(searchToggle);
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(activity, 0);
        activity.findViewById(R.id.doneButton).performClick();
        assertEquals(Arrays.asList(11),
                shadowOf(activity).getResultIntent().getIntegerArrayListExtra(ResultExtra.SELECTED_CONTACTS.name()));

        activity = open(new Intent());
        // Empty permission and result arrays are what Android delivers when a request is
        // interrupted; request code 725 is passed as it stands, and no dialog may follow.
        activity.onRequestPermissionsResult(725, new String[0], new int[0]);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void labelFilterListsAContactOnceWhenSeveralOfItsLabelsMatch() {
        ArrayList<Label> labels = new ArrayList<>(Arrays.asList(new Label(1, "Family", "#812345"), new Label(2, "Work", "#812345")));
        ContactModel contact = new ContactModel("Ann", "1");
        contact.setLabels(labels);
        // Unnamed labels and a label whose name is only part of a filter name match nothing.
        ContactModel other = new ContactModel("Bo", "2");
        other.setLabels(new ArrayList<>(Arrays.asList(new Label(3, "", "#812345"), new Label(4, null, "#812345"), new Label(5, "Wor", "#812345"))));
        ContactLogAdapter adapter = new ContactLogAdapter();
        adapter.setContacts(new ArrayList<>(Arrays.asList(contact, other)));
        // Ann carries both filter labels yet is listed once, and Bo's labels match neither, so the
        // count is 1.
        adapter.filterByLabels(labels);
        assertEquals(1, adapter.getItemCount());
    }
}
