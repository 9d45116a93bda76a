package app.premium.util;

import android.content.Context;

import com.talrenix.contactmanager.db.ContactManagerDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Backs up contact_manager.db to the folder DbFileLocator (and so the welcome screen's import) reads. */
public class DatabaseExporter {

    /** Returns the path of the backup file. */
    public String export(Context context) throws IOException {
        File target = DbFileLocator.backupFile();
        File directory = target.getParentFile();
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        ContactManagerDatabase database = ContactManagerDatabase.getInstance(context);
        // Closing writes every change into the database file itself; the next query reopens it.
        database.close();
        try (InputStream in = new FileInputStream(context.getDatabasePath(ContactManagerDatabase.NAME))) {
            copy(in, target);
        } finally {
            database.getWritableDatabase();
        }
        return target.getPath();
    }

    static void copy(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
