/*
 * Keeps the set of contact ids picked in the selection screen. Ids are written with
 * replace-on-conflict, so each id is stored once, and they are read back in a deferred Single.
 */
package com.talrenix.contactmanager.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/** The ids of the contacts chosen in the selection screen. */
public class SelectedContactDao {
    private final ContactManagerDatabase database;

    SelectedContactDao(ContactManagerDatabase database) {
        this.database = database;
    }

    /**
     * There is no ORDER BY, so the ids come back in whatever order SQLite returns them.
     */
    public Single<List<Integer>> getSelectedIds() {
        return Single.fromCallable(() -> {
            List<Integer> ids = new ArrayList<>();
            try (Cursor c = database.getReadableDatabase().query("selected_contacts", null, null, null, null, null, null)) {
                while (c.moveToNext()) {
                    // Column 0 is contact_id, the table's only column.
                    ids.add(c.getInt(0));
                }
            }
            return ids;
        });
    }

    public void clearAll() {
        database.getWritableDatabase().delete("selected_contacts", null, null);
    }

    /**
     * No transaction wraps the loop, so each insert commits on its own; a failure part way keeps
     * the ids already written. A repeated id replaces its row and is not added twice.
     */
    public void insertAll(List<SelectedContact> contacts) {
        SQLiteDatabase db = database.getWritableDatabase();
        for (SelectedContact contact : contacts) {
            ContentValues values = new ContentValues();
            values.put("contact_id", contact.getContactId());
            db.insertWithOnConflict("selected_contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
