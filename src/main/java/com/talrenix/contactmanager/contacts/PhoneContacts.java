package com.talrenix.contactmanager.contacts;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.talrenix.contactmanager.db.ContactModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts. Each one keeps its contact URI as avatarUri (the photo loader reads its photo from it),
 * the account type it is stored under (a WhatsApp account gives "com.whatsapp") as packageName, and status 1: it is
 * already saved on the phone.
 */
public final class PhoneContacts {
    public static final ContactPhotoLoader photoLoader = new ContactPhotoLoader();
    private static final List<ContactModel> loaded = new ArrayList<>();

    private PhoneContacts() {
    }

    public static List<ContactModel> getContacts(Context context) {
        ArrayList<ContactModel> contacts = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.RawContacts.ACCOUNT_TYPE};
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id).toString();
                contacts.add(new ContactModel(String.valueOf(id), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), uri, null, null, null, null, 0L, 1, false));
            }
        }
        synchronized (loaded) {
            loaded.clear();
            loaded.addAll(contacts);
        }
        return contacts;
    }

    /** Unselects the contacts read last. */
    public static void clearSelections() {
        synchronized (loaded) {
            for (ContactModel contact : loaded) {
                contact.setSelected(false);
            }
        }
    }
}
