/*
 * Robolectric tests for the CSV-to-vCard screen: picking a CSV through the system document picker,
 * listing and deleting parsed rows, the premium-only VCF export, the upgrade dialog for free
 * users, going back to the import state, and a cancelled pick. importCsv serves the CSV from the
 * shadow content resolver and feeds the picker's result back, so parsing runs as it does after a
 * real pick.
 */
package com.talrenix.contactmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import app.premium.AppConfig;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class CsvToVcfFileActivityTest {
    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // Premium is a static flag, so it is reset here to keep it from leaking into other tests.
        AppConfig.setPremium(false);
    }

    /** Opens the screen, taps Import and answers the picker with the given CSV. */
    private CsvToVcfFileActivity importCsv(String csv) {
        CsvToVcfFileActivity activity = Robolectric.buildActivity(CsvToVcfFileActivity.class).setup().get();
        activity.findViewById(R.id.importBtn).performClick();
        // The Import button must launch ACTION_OPEN_DOCUMENT; the test answers that same intent
        // with a result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Uri uri = Uri.parse("content://docs/contacts.csv");
        // The CSV bytes are registered for the URI before the result is delivered, so the activity
        // can read them when it opens the URI.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(csv.getBytes()));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // Runs the main-thread work posted after the pick, so the list is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pickedCsvIsListedAndPremiumExportWritesVcards() throws Exception {
        // The line with an empty first column is skipped; a row without a name keeps an empty one.
        CsvToVcfFileActivity activity = importCsv("+911111,Ann\n,Nobody\n+912222,Bob\n+913333\n");
        RecyclerView list = activity.findViewById(R.id.csvList);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("3 contacts imported", ((TextView) activity.findViewById(R.id.totalTv)).getText().toString());

        // The menu icon on position 2 (the "+913333" row) removes that row, leaving 2.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.more_image_view).performClick();
        assertEquals(2, list.getAdapter().getItemCount());

        // Export needs both premium and storage permission. The dialog's message is the written
        // path, a six-hex-digit .vcf name under Documents/WhatsSave.
        AppConfig.setPremium(true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.exportVcf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String path = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(path, path.matches(".*/Documents/WhatsSave/[0-9a-f]{6}\\.vcf"));
        // Each card's name gets its row index as a suffix (Ann_0, Bob_1), and each number is
        // written twice, the second time marked PREF.
        assertEquals("BEGIN:VCARD\nVERSION:3.0\nN:Ann_0;;;\nFN:Ann_0\nTEL;TYPE=CELL:+911111\nTEL;TYPE=CELL;TYPE=PREF:+911111\nEND:VCARD\n"
                        + "BEGIN:VCARD\nVERSION:3.0\nN:Bob_1;;;\nFN:Bob_1\nTEL;TYPE=CELL:+912222\nTEL;TYPE=CELL;TYPE=PREF:+912222\nEND:VCARD\n",
                new String(Files.readAllBytes(new File(path).toPath())));
    }

    @Test
    public void freeUserGetsUpgradeDialogBackReturnsToImportAndCancelledPickerHidesSpinner() {
        CsvToVcfFileActivity activity = importCsv("+911111,Ann\n");
        // For a free user, export opens the upgrade dialog instead of writing a file.
        activity.findViewById(R.id.exportVcf).performClick();
        TextView title = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleText);
        assertEquals("Contact us to upgrade", title.getText().toString());

        // Back from the list returns to the import state, hiding the list and showing the Import
        // button again.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.csvList).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.importBtn).getVisibility());

        activity.findViewById(R.id.importBtn).performClick();
        // A cancelled pick with no data must still hide the loading spinner.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.findViewById(R.id.csvLoadPb).getVisibility());
    }
}
