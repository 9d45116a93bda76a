/*
 * Stores and reads ContactModel rows in the contacts table of ContactManagerDatabase. Writes go
 * through one transaction per batch and put each new row id back on its model. Reads return models
 * ordered by id. Labels are kept in a single text column as a JSON array, built by labelsToJson
 * and parsed back by labelsFromJson. The Rx methods do nothing until subscribed and run on the
 * subscriber's thread, while insertAll and query run at once on the caller's thread.
 */
package com.talrenix.contactmanager.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrenix.contactmanager.model.Label;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/** Rows of the contacts table; a contact that already has an id is replaced, so insert also saves changes. */
public class ContactDao {
    private final ContactManagerDatabase database;

    /**
     * Package-private, so instances come from ContactManagerDatabase.contactDao(), which builds a
     * new one on every call.
     */
    ContactDao(ContactManagerDatabase database) {
        this.database = database;
    }

    /**
     * Deferred: the row is written only when the Completable is subscribed, on whatever scheduler
     * the caller picks.
     */
    public Completable insert(ContactModel contact) {
        return Completable.fromAction(() -> insertAll(java.util.Collections.singletonList(contact)));
    }

    /**
     * All rows are written in one transaction, so a failure part way leaves none of them stored.
     * Each model's id is then set from the row id that insertWithOnConflict returns, which Android
     * gives as -1 when the insert fails without throwing.
     */
    public void insertAll(List<ContactModel> contacts) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContactModel contact : contacts) {
                // With CONFLICT_REPLACE, a model whose id is already stored deletes the old row
                // and writes the new one; a model without an id gets a fresh AUTOINCREMENT id.
                long id = db.insertWithOnConflict("contacts", null, toValues(contact), SQLiteDatabase.CONFLICT_REPLACE);
                contact.setId((int) id);
            }
            // Must be reached before endTransaction for the writes to commit; an exception skips
            // it and the transaction rolls back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Single<List<ContactModel>> getAllContacts() {
        return Single.fromCallable(() -> query(null, null));
    }

    /**
     * A null selection returns every row. WhatsAppContactDao passes a LIKE filter here, so any
     * change to the column set or ordering affects both lists.
     */
    List<ContactModel> query(String selection, String[] args) {
        List<ContactModel> contacts = new ArrayList<>();
        try (Cursor cursor = database.getReadableDatabase().query("contacts", null, selection, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                contacts.add(fromCursor(cursor));
            }
        }
        return contacts;
    }

    /**
     * The id is left out while null so SQLite assigns one. selected, position and viewType are not
     * stored and come back as false, 0 and 0.
     */
    private static ContentValues toValues(ContactModel contact) {
        ContentValues values = new ContentValues();
        if (contact.getId() != null) {
            values.put("id", contact.getId());
        }
        values.put("contact_id", contact.getContactId());
        values.put("number", contact.getNumber());
        values.put("name", contact.getName());
        values.put("package_name", contact.getPackageName());
        values.put("avatar_uri", contact.getAvatarUri());
        values.put("labels", labelsToJson(contact.getLabels()));
        values.put("label_id", contact.getLabelId());
        values.put("profile", contact.getProfile());
        values.put("subtitle", contact.getSubtitle());
        values.put("time", contact.getTime());
        values.put("status", contact.getStatus());
        return values;
    }

    private static ContactModel fromCursor(Cursor c) {
        // Columns are looked up by name, so their order in the table does not matter here; every
        // row read back starts unselected.
        ContactModel contact = new ContactModel(c.getString(c.getColumnIndexOrThrow("contact_id")),
                c.getString(c.getColumnIndexOrThrow("number")), c.getString(c.getColumnIndexOrThrow("name")),
                c.getString(c.getColumnIndexOrThrow("package_name")), c.getString(c.getColumnIndexOrThrow("avatar_uri")),
                labelsFromJson(c.getString(c.getColumnIndexOrThrow("labels"))),
                c.getString(c.getColumnIndexOrThrow("label_id")), c.getString(c.getColumnIndexOrThrow("profile")),
                c.getString(c.getColumnIndexOrThrow("subtitle")), c.getLong(c.getColumnIndexOrThrow("time")),
                c.getInt(c.getColumnIndexOrThrow("status")), false);
        contact.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        return contact;
    }

    /**
     * A null list stays null, which is read back as null and not as an empty list. Label(3,
     * "Work", "#1E88E5") becomes [{"id":3,"name":"Work","color":"#1E88E5"}]. A null name or colour
     * is left out, because org.json's put removes the key for a null value.
     */
    private static String labelsToJson(List<Label> labels) {
        if (labels == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (Label label : labels) {
                array.put(new JSONObject().put("id", label.getId()).put("name", label.getName()).put("color", label.getColor()));
            }
        } catch (JSONException e) {
            // The checked exception is rethrown unchecked, so it reaches the Rx error path of the
            // calling Single or Completable.
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    /**
     * A missing or non-integer "id" makes getInt throw, so one bad entry fails the whole read; a
     * missing name or colour reads back as null.
     */
    private static ArrayList<Label> labelsFromJson(String json) {
        if (json == null) {
            return null;
        }
        ArrayList<Label> labels = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                labels.add(new Label(o.getInt("id"), o.optString("name", null), o.optString("color", null)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return labels;
    }
}
