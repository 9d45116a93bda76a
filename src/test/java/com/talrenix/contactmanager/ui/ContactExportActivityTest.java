/*
 * Checks that opening the export screen writes every stored contact to a CSV file, shows that
 * file's path in a dialog, and reports the count and path in the status text.
 */
package com.talrenix.contactmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import com.talrenix.contact.R;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.talrenix.contactmanager.db.ContactModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ContactExportActivityTest {
    @After
    public void tearDown() {
        // Undoes the scheduler override so later tests get the real io scheduler.
        RxJavaPlugins.reset();
    }

    @Test
    public void storedContactsAreWrittenToACsvFile() throws Exception {
        // Work the activity subscribes on the io scheduler runs at once on the calling thread, so
        // the export completes within setup and the idle below.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ContactManagerDatabase.getInstance(RuntimeEnvironment.getApplication()).contactDao()
                .insertAll(Arrays.asList(new ContactModel("Ann", "+911111"), new ContactModel("Bob", "+912222")));
        // The export writes to external storage, so the permission is granted before the screen
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ContactExportActivity activity = Robolectric.buildActivity(ContactExportActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's message is the written file's path, read back here to open that file.
        String path = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Each contact becomes one line, number then name, in the order stored.
        assertEquals("+911111,Ann\n+912222,Bob\n", new String(Files.readAllBytes(new File(path).toPath())));
        assertEquals("2 contacts exported to " + path,
                ((TextView) activity.findViewById(R.id.exportStatus)).getText().toString());
    }
}
