/*
 * Hosts ExportFragment in a plain activity and checks its contact counts, its progress timer and
 * its list of exported files. Database and io work run on a trampoline, so committing the fragment
 * and idling the main looper leaves counts and lists final. The file test writes real files under
 * the public documents folder, then searches, opens and deletes them through the list's rows and
 * popup menu.
 */
package com.tool.whatssave.csvlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenix.contact.R;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.talrenix.contactmanager.db.ContactModel;
import com.tool.whatssave.viewcsvfile.ReadCsvFileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ExportFragmentTest {
    @After
    public void tearDown() {
        // Undoes the trampoline so later tests get the real io scheduler.
        RxJavaPlugins.reset();
    }

    @Test
    public void totalCountsEveryStoredContactAndWhatsAppTheWhatsAppOnes() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Three contacts from three packages: the total counts all of them, while the second count
        // takes only the two from the first two packages.
        ContactManagerDatabase.getInstance(host).contactDao().insertAll(Arrays.asList(
                new ContactModel(null, "1", "Wa", "com.whatsapp", null, null, null, null, null, 0L, 0, false),
                new ContactModel(null, "2", "Biz", "com.whatsapp.w4b", null, null, null, null, null, 0L, 0, false),
                new ContactModel(null, "3", "Phone", "com.google", null, null, null, null, null, 0L, 1, false)));
        // commitNow attaches the fragment and creates its view synchronously; idling then runs the
        // loads it posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ExportFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The label texts end with a space, which the assertion keeps.
        assertEquals("Total 3 ", ((TextView) host.findViewById(R.id.totalContact)).getText().toString());
        assertEquals("WhatsApp 2 ", ((TextView) host.findViewById(R.id.whatsAppTotal)).getText().toString());
    }

    @Test
    public void eachProgressTimerStopsWhenCountsAreShownTwiceInARow() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ExportFragment fragment = ExportFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // setTotalContactInfo is private, so it is called by reflection with the total and the
        // second count.
        Method show = ExportFragment.class.getDeclaredMethod("setTotalContactInfo", int.class, int.class);
        show.setAccessible(true);
        show.invoke(fragment, 300, 300);
        // The timer started by the first call is captured before the second call replaces it.
        Timer first = fragment.timer;
        show.invoke(fragment, 0, 0);
        // Waits up to 500 times 10 ms, five seconds, for the running timer to tick 300 times, then
        // a little more so any cancel it triggers has run.
        for (int i = 0; i < 500 && fragment.timerTicks < 300; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        // Scheduling on a cancelled timer throws.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void exportedFilesAreListedSearchedOpenedAndDeleted() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The fragment lists this folder; it holds both CSV files and the vcf file.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "WhatsSave");
        folder.mkdirs();
        Files.write(new File(folder, "Contacts_1.csv").toPath(), "+911111,Ann\n+912222,Bob\n".getBytes());
        Files.write(new File(folder, "Contacts_2.csv").toPath(), "+913333,Cy\n".getBytes());
        Files.write(new File(folder, "ab12cd.vcf").toPath(), "BEGIN:VCARD\n".getBytes());

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ExportFragment fragment = ExportFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = host.findViewById(R.id.csvRecyclerView);
        // All three files are listed, whatever their extension.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Exported Files: 3", ((TextView) host.findViewById(R.id.exportedFile_tv)).getText().toString());

        // The lower-case query is expected to match Contacts_1.csv, so the search ignores case.
        fragment.filterExports("contacts_1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a row starts the CSV viewer; its intent is fed to a new viewer activity to check
        // that it opens that file.
        Intent open = shadowOf(host).getNextStartedActivity();
        ListView rows = Robolectric.buildActivity(ReadCsvFileActivity.class, open).setup().get().findViewById(R.id.csvRows);
        // One list row per line of the file.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("+911111,Ann", rows.getAdapter().getItem(0));

        // Cleared search shows all again; each delete removes the tapped row's file and that row only.
        fragment.filterExports("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        for (int left = 2; left >= 1; left--) {
            // Row 0 is taken each time because the list shrinks after every delete; its menu
            // button opens a popup, and the delete item is clicked through the shadow's listener.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.csv_file_menue).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_csv));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(left, list.getAdapter().getItemCount());
        }
        assertEquals("File deleted successfully", ShadowToast.getTextOfLatestToast());
        fragment.filterExports("");
        shadowOf(Looper.getMainLooper()).idle();
        // Filtering again rereads the folder and still finds one file, so the deletes removed the
        // files from disk and not only from the list.
        assertEquals(1, list.getAdapter().getItemCount());
        // The remaining row names the single file left in the folder.
        assertEquals(folder.list()[0], ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.fileName_tv)).getText().toString());
    }
}
