/*
 * Opens the app's SQLite file as a single shared helper, creates its three tables at schema
 * version 1, and hands out DAO objects bound to it. Each DAO accessor builds a new lightweight DAO
 * that only holds this helper. That way every DAO shares one connection pool.
 */
package com.talrenix.contactmanager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own store, contact_manager.db: contacts, labels and the contacts picked in the selection screen.
 */
public class ContactManagerDatabase extends SQLiteOpenHelper {
    public static final String NAME = "contact_manager.db";
    /**
     * Guarded by the synchronized getInstance; each read and write of it happens there.
     */
    private static ContactManagerDatabase instance;
    private final Context context;

    private ContactManagerDatabase(Context context) {
        // Schema version 1, and onUpgrade does nothing, so a version bump would keep the existing
        // tables unchanged.
        super(context, NAME, null, 1);
        this.context = context;
    }

    /** One database per application; a new application (as each test run gets) opens its own. */
    public static synchronized ContactManagerDatabase getInstance(Context context) {
        // Keyed to the application context, so an Activity passed in is not kept alive by the
        // singleton.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ContactManagerDatabase(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time and status are NOT NULL DEFAULT 0, which matches the long and int fields that
        // ContactDao reads back with no null check.
        db.execSQL("CREATE TABLE contacts (id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, number TEXT,"
                + " name TEXT, package_name TEXT, avatar_uri TEXT, labels TEXT, label_id TEXT, profile TEXT,"
                + " subtitle TEXT, time INTEGER NOT NULL DEFAULT 0, status INTEGER NOT NULL DEFAULT 0)");
        // Label ids are not autoincremented; LabelDao always writes the id that the Label carries.
        db.execSQL("CREATE TABLE labels (id INTEGER PRIMARY KEY, name TEXT, color TEXT)");
        // contact_id as primary key makes each id appear at most once, which SelectedContactDao
        // relies on when it replaces duplicates.
        db.execSQL("CREATE TABLE selected_contacts (contact_id INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ContactDao contactDao() {
        return new ContactDao(this);
    }

    public WhatsAppContactDao getWhatsAppContactDao() {
        return new WhatsAppContactDao(this);
    }

    public LabelDao labelDao() {
        return new LabelDao(this);
    }

    public SelectedContactDao selectedContactDao() {
        return new SelectedContactDao(this);
    }
}
