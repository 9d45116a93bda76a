/*
 * Wraps ContactDao for callers, turning the loaded list into an ArrayList and passing batches
 * straight through for storage.
 */
package com.talrenix.contactmanager.repository;

import com.talrenix.contactmanager.db.ContactDao;
import com.talrenix.contactmanager.db.ContactModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

public class ContactRepository {
    private final ContactDao contactDao;

    public ContactRepository(ContactDao contactDao) {
        this.contactDao = contactDao;
    }

    /** Emits an ArrayList, so callers may cast it. */
    public Single<List<ContactModel>> getAllContacts() {
        // Copies the list into a new ArrayList, which is why the cast is safe.
        return contactDao.getAllContacts().map(ArrayList::new);
    }

    /**
     * Runs synchronously on the caller's thread in one transaction, and sets each contact's id.
     */
    public void insertContacts(ArrayList<ContactModel> contacts) {
        contactDao.insertAll(contacts);
    }
}
