/*
 * Reads and writes rows of the labels table. Writes run at once on the caller's thread.
 * getAllLabels is a deferred Single ordered by id.
 */
package com.talrenix.contactmanager.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrenix.contactmanager.model.Label;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

public class LabelDao {
    private final ContactManagerDatabase database;

    LabelDao(ContactManagerDatabase database) {
        this.database = database;
    }

    /**
     * The id comes from the Label, so saving a label with an existing id replaces that row.
     */
    public void insert(Label label) {
        ContentValues values = new ContentValues();
        values.put("id", label.getId());
        values.put("name", label.getName());
        values.put("color", label.getColor());
        database.getWritableDatabase().insertWithOnConflict("labels", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Deletes every label row and leaves the table itself in place.
     */
    public void clearAll() {
        database.getWritableDatabase().delete("labels", null, null);
    }

    public Single<List<Label>> getAllLabels() {
        return Single.fromCallable(() -> {
            List<Label> labels = new ArrayList<>();
            try (Cursor c = database.getReadableDatabase().query("labels", null, null, null, null, null, "id")) {
                while (c.moveToNext()) {
                    // Columns are read by position (0, 1, 2), which relies on the CREATE TABLE
                    // order id, name, color, since the query asks for all columns.
                    labels.add(new Label(c.getInt(0), c.getString(1), c.getString(2)));
                }
            }
            return labels;
        });
    }
}
