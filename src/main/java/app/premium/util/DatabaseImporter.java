package app.premium.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.talrenix.contactmanager.db.ContactManagerDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** Puts a backed-up contact_manager.db in place of the app's database. */
public class DatabaseImporter {
    private static final String TAG = "DatabaseImporter";

    /** Imports the first of the given files; with none given, the backup DbFileLocator finds. */
    public void importInto(Context context, ArrayList<Uri> uris) {
        if (uris.isEmpty()) {
            uris = new DbFileLocator().getUris();
        }
        if (uris.isEmpty()) {
            return;
        }
        ContactManagerDatabase database = ContactManagerDatabase.getInstance(context);
        database.close();
        File dbFile = context.getDatabasePath(ContactManagerDatabase.NAME);
        File temp = new File(dbFile.getPath() + ".import");
        try (InputStream in = context.getContentResolver().openInputStream(uris.get(0))) {
            dbFile.getParentFile().mkdirs();
            DatabaseExporter.copy(in, temp);
            // Journal files of the old database must not be applied to the imported one.
            new File(dbFile.getPath() + "-wal").delete();
            new File(dbFile.getPath() + "-shm").delete();
            new File(dbFile.getPath() + "-journal").delete();
            if (!temp.renameTo(dbFile)) {
                throw new IOException("Cannot replace " + dbFile);
            }
        } catch (IOException e) {
            Log.e(TAG, "import failed", e);
            temp.delete();
        }
        // Reopens the helper on the file now in place.
        database.getWritableDatabase();
    }
}
