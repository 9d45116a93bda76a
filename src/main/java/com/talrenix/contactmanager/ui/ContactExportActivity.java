/*
 * Loads all stored contacts off the main thread, then writes them to a timestamped CSV file on a
 * background thread. It reports progress through a text view and ends with a dialog giving the
 * file path. The contacts list is the state shared between the load step, which sets it through
 * setContactsFor, and continueExport, which writes it. The export menu item is disabled while a
 * write runs, and a permission grant or a menu tap restarts from the load.
 */
package com.talrenix.contactmanager.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrenix.contact.R;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.talrenix.contactmanager.db.ContactModel;
import com.torletor.basetools.ui.activity.BaseActivity;
import com.torletor.basetools.util.LoadingDialog;

import core.ui.common.dialogs.FileCreatedDialog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports the stored contacts to a CSV file in the WhatsSave folder, one "number,name" line each (the order the CSV
 * import reads), showing its progress. The export menu item runs it again.
 */
public class ContactExportActivity extends BaseActivity {
    /**
     * Used as the log tag when an export fails.
     */
    private final String logTag = ContactExportActivity.class.getSimpleName();
    private ProgressBar progressBar;
    private TextView statusView;
    private Menu menu;
    /**
     * Starts empty; it holds whatever list setContactsFor last stored, and continueExport writes
     * that list.
     */
    private List<ContactModel> contacts = new ArrayList<>();

    /**
     * Package-private static accessors that expose the activity's private fields and let its
     * contacts list be replaced.
     */
    static ProgressBar getProgressBarFor(ContactExportActivity activity) {
        return activity.progressBar;
    }

    static TextView getStatusViewFor(ContactExportActivity activity) {
        return activity.statusView;
    }

    static Menu getMenuFor(ContactExportActivity activity) {
        return activity.menu;
    }

    static String getLogTagFor(ContactExportActivity activity) {
        return activity.logTag;
    }

    static void setContactsFor(ContactExportActivity activity, List contacts) {
        activity.contacts = contacts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_export);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Export Contacts");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressBar = findViewById(R.id.exportProgress);
        statusView = findViewById(R.id.exportStatus);
        // The load, and so the export, starts as soon as the screen is created.
        loadContacts();
    }

    /** Loads the stored contacts; once they are in, PermissionCheckRunnable exports them. */
    private void loadContacts() {
        // The loading dialog is shown before the query is subscribed, on the main thread.
        LoadingDialog.show(this, "Loading contacts...Please wait");
        ContactsLoadTask task = new ContactsLoadTask(this);
        // The query runs on the io scheduler and delivers its result on the main thread;
        // StopProgressErrorConsumer receives any error.
        ContactManagerDatabase.getInstance(this).contactDao().getAllContacts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task, new StopProgressErrorConsumer(task));
    }

    /** Writes the contacts given to setContactsFor off the main thread. */
    void continueExport() {
        // The menu item stays disabled until onExported re-enables it.
        setExportEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.VISIBLE);
        // Captured in a local variable so the background write uses this list even if
        // setContactsFor replaces the field meanwhile.
        List<ContactModel> list = contacts;
        ProgressTextCallback progress = new ProgressTextCallback(this);
        Single.fromCallable(() -> writeCsv(list, progress))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onExported, new ExportErrorCallback(this));
    }

    private File writeCsv(List<ContactModel> list, ProgressTextCallback progress) throws IOException {
        // From Android 11 (API 30), files go under the public Documents directory; on older
        // versions they go at the root of external storage.
        File root = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                : Environment.getExternalStorageDirectory();
        File folder = new File(root, "WhatsSave");
        // mkdirs leaves an existing folder as it is.
        folder.mkdirs();
        // The current time in milliseconds makes each export's file name different.
        File file = new File(folder, "Contacts_" + System.currentTimeMillis() + ".csv");
        try (FileWriter writer = new FileWriter(file)) {
            for (int i = 0; i < list.size(); i++) {
                ContactModel contact = list.get(i);
                // Writes one "number,name" line per contact, with a null name written as an empty
                // field.
                writer.write(contact.getNumber() + "," + (contact.getName() == null ? "" : contact.getName()) + "\n");
                // Reports after each line. For the third of ten contacts, this gives "Exporting 3
                // of 10 contacts".
                progress.accept("Exporting " + (i + 1) + " of " + list.size() + " contacts");
            }
        }
        // The summary is sent after the writer has closed, so it appears only when the file is
        // complete.
        progress.done(list.size() + " contacts exported to " + file.getPath());
        return file;
    }

    private void onExported(File file) {
        // Only the progress bar is hidden; the status view keeps showing the summary text.
        progressBar.setVisibility(View.GONE);
        setExportEnabled(true);
        new FileCreatedDialog().show(this, file.getPath(), "Your CSV file is created");
    }

    private void setExportEnabled(boolean enabled) {
        // menu is null until onCreateOptionsMenu runs, and findItem can return null, so both cases
        // are skipped.
        MenuItem item = menu == null ? null : menu.findItem(R.id.action_export);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_export_menu, menu);
        // Kept so setExportEnabled can toggle the export item later.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_export) {
            // Reloads from the database, so a repeat export includes contacts stored since the
            // last one.
            loadContacts();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 1 comes from PermissionCheckRunnable; once granted the export starts over.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    /** Receives the loaded contacts. */
    static final class ContactsLoadTask implements Consumer<List<ContactModel>> {
        final ContactExportActivity outer;

        ContactsLoadTask(ContactExportActivity outer) {
            this.outer = outer;
        }

        @Override
        public void accept(List<ContactModel> contacts) {
            // Runs at once on the thread that delivered the list, which is the main thread because
            // of observeOn in loadContacts.
            new PermissionCheckRunnable(this, contacts).run();
        }
    }

    /** Shows the export's progress text; it may be called from any thread. */
    static final class ProgressTextCallback implements Consumer<Object> {
        final ContactExportActivity outer;

        ProgressTextCallback(ContactExportActivity outer) {
            this.outer = outer;
        }

        @Override
        public void accept(Object text) {
            // runOnUiThread moves the update onto the main thread, because writeCsv calls this
            // from the io thread.
            outer.runOnUiThread(new ShowTextRunnable(this, text));
        }

        /**
         * Works the same way as accept; it is kept as a separate method for the final summary.
         */
        void done(Object text) {
            outer.runOnUiThread(new ShowTextRunnable(this, text));
        }
    }

    /** A failed export restores the screen so it can be tried again. */
    static final class ExportErrorCallback implements Consumer<Throwable> {
        final ContactExportActivity outer;

        ExportErrorCallback(ContactExportActivity outer) {
            this.outer = outer;
        }

        @Override
        public void accept(Throwable error) {
            // Logs the failure with the stack trace before the screen is restored.
            Log.e(outer.logTag, "export failed", error);
            outer.runOnUiThread(new ContactExportErrorRunnable(this));
        }
    }
}
