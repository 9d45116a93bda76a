/*
 * Checks the app's database stores and its device-contacts reader under Robolectric. Contacts,
 * labels and selected ids are written through their DAOs and read back with blocking calls. A fake
 * contacts provider, registered under the contacts authority, feeds PhoneContacts one row so the
 * mapping from cursor to ContactModel can be asserted.
 */
package com.talrenix.contactmanager.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.talrenix.contactmanager.contacts.PhoneContacts;
import com.talrenix.contactmanager.model.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class ContactStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContactManagerDatabase db = ContactManagerDatabase.getInstance(app);

    @Test
    public void contactsAreStoredWithLabelsAndUpdatedInPlace() {
        ContactModel ann = new ContactModel("Ann", "+911111");
        ann.setLabels(new ArrayList<>(Arrays.asList(new Label(1, "Family", "#812345"))));
        // Ann carries one label and Bob none; the assertions below expect Bob's labels to come
        // back as null, not as an empty list.
        db.contactDao().insertAll(Arrays.asList(ann, new ContactModel("Bob", "+912222")));

        ann.setName("Ann B");
        // Saving the renamed Ann again is expected to replace her row rather than add one, so the
        // count stays 2; blockingAwait makes the write finish before the read below.
        db.contactDao().insert(ann).blockingAwait();

        List<ContactModel> stored = db.contactDao().getAllContacts().blockingGet();
        assertEquals(2, stored.size());
        // Contacts are expected back in insertion order, with Ann first.
        assertEquals("Ann B", stored.get(0).getName());
        assertEquals("Family", stored.get(0).getLabels().get(0).getName());
        assertNull(stored.get(1).getLabels());
    }

    @Test
    public void labelsAndSelectionsRoundTripAndClear() {
        db.labelDao().insert(new Label(1, "Work", "#123456"));
        db.labelDao().insert(new Label(2, "Gym", "#654321"));
        // Index 1 being Gym means labels come back in the order they were inserted.
        assertEquals("Gym", db.labelDao().getAllLabels().blockingGet().get(1).getName());
        db.labelDao().clearAll();
        assertTrue(db.labelDao().getAllLabels().blockingGet().isEmpty());

        db.selectedContactDao().insertAll(Arrays.asList(new SelectedContact(4), new SelectedContact(9)));
        // Selected ids round-trip as a plain integer list, in insertion order.
        assertEquals(Arrays.asList(4, 9), db.selectedContactDao().getSelectedIds().blockingGet());
        db.selectedContactDao().clearAll();
        assertTrue(db.selectedContactDao().getSelectedIds().blockingGet().isEmpty());
    }

    @Test
    public void deviceContactsAreReadFromTheContactsProvider() {
        // One row in the column order of the projection PhoneContacts requests; MatrixCursor
        // rejects a row whose length differs from the projection.
        FakeContacts.rows = new Object[][]{{7L, "+44 20 1234", "Cara", "com.whatsapp"}};
        // Robolectric instantiates FakeContacts itself and routes the resolver's queries for this
        // authority to it, which is why the rows are passed through a static field.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);

        List<ContactModel> contacts = PhoneContacts.getContacts(app);
        assertEquals(1, contacts.size());
        ContactModel cara = contacts.get(0);
        assertEquals("Cara", cara.getName());
        assertEquals("+44 20 1234", cara.getNumber());
        assertEquals("com.whatsapp", cara.getPackageName());
        // The avatar URI is the contacts content URI with the contact id 7 appended, and contacts
        // read from the device get status 1.
        assertEquals("content://com.android.contacts/contacts/7", cara.getAvatarUri());
        assertEquals(1, cara.getStatus());
    }

    /** The phone's contacts, as the contacts provider answers PhoneContacts' query. */
    public static class FakeContacts extends android.content.ContentProvider {
        /**
         * Set by the test before the provider is registered; every query returns all of these
         * rows.
         */
        public static Object[][] rows;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the URI, selection, arguments and sort order, and builds the cursor on the
            // caller's own projection, so the column names match what PhoneContacts reads.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The fake is read-only: type lookups, inserts, deletes and updates do nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
