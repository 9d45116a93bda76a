package app.premium.util;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.talrenix.contactmanager.db.ContactManagerDatabase;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds the backup of contact_manager.db where the welcome screen looks for it: in Downloads from
 * Android 10 (Q) on, in WhatsSave under the storage root below it.
 */
public class DbFileLocator {
    static File backupFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    ContactManagerDatabase.NAME);
        }
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "WhatsSave");
        return new File(directory, ContactManagerDatabase.NAME);
    }

    /** The backup file's URI, or an empty list when there is no backup. */
    public ArrayList<Uri> getUris() {
        ArrayList<Uri> uris = new ArrayList<>();
        File file = backupFile();
        if (file.exists()) {
            uris.add(Uri.fromFile(file));
        }
        return uris;
    }
}
