/*
 * Round-trips the contacts database through a backup file. Two contacts are inserted and exported.
 * The file's path must equal the first URI DbFileLocator reports. The test then changes a contact,
 * adds a third and imports with an empty URI list. Only the original two contacts may remain,
 * which shows that the import replaces the whole database.
 */
package app.premium.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talrenix.contactmanager.db.ContactDao;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.talrenix.contactmanager.db.ContactModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DatabaseBackupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The DAO comes from the singleton database for the test application, so the export and import
     * act on the same file.
     */
    private final ContactDao dao = ContactManagerDatabase.getInstance(app).contactDao();

    /**
     * Joins the contact names in DAO order with single spaces and trims the trailing one, so two
     * contacts read "Ann Bob".
     */
    private String names() {
        StringBuilder names = new StringBuilder();
        for (ContactModel c : dao.getAllContacts().blockingGet()) {
            names.append(c.getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void exportedDatabaseImportsBackWithItsContacts() throws Exception {
        dao.insertAll(Arrays.asList(new ContactModel("Ann", "+911111"), new ContactModel("Bob", "+912222")));

        String path = new DatabaseExporter().export(app);
        assertTrue(new File(path).exists());
        // The exporter's file and the locator's first URI must be the same path; this is how the
        // importer finds the backup.
        assertEquals(new DbFileLocator().getUris().get(0).getPath(), path);

        ContactModel ann = dao.getAllContacts().blockingGet().get(0);
        ann.setName("Changed");
        // Inserting the changed contact replaces its row, as the "Changed Bob Cid" check shows.
        dao.insert(ann).blockingAwait();
        dao.insertAll(Arrays.asList(new ContactModel("Cid", "+913333")));
        assertEquals("Changed Bob Cid", names());

        // As the welcome screen does below Android 10: no URI given, the backup is found by itself.
        new DatabaseImporter().importInto(app, new ArrayList<>());
        // The rename and the third contact are gone, so the imported file replaced the whole table
        // rather than merging into it.
        assertEquals("Ann Bob", names());
    }
}
