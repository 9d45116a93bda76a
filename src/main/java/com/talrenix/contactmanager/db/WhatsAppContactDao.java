package com.talrenix.contactmanager.db;

import java.util.List;

import io.reactivex.Single;

/** Every stored contact; ExportFragment counts them all and keeps the WhatsApp ones itself. */
public class WhatsAppContactDao {
    private final ContactManagerDatabase database;

    WhatsAppContactDao(ContactManagerDatabase database) {
        this.database = database;
    }

    public Single<List<ContactModel>> getAllWhatsAppContacts() {
        return Single.fromCallable(() -> database.contactDao().query(null, null));
    }
}
