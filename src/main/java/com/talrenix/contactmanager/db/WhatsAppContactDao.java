package com.talrenix.contactmanager.db;

import java.util.List;

import io.reactivex.Single;

/** The contacts that came from a WhatsApp app (WhatsApp or WhatsApp Business). */
public class WhatsAppContactDao {
    private final ContactManagerDatabase database;

    WhatsAppContactDao(ContactManagerDatabase database) {
        this.database = database;
    }

    public Single<List<ContactModel>> getAllWhatsAppContacts() {
        return Single.fromCallable(() -> database.contactDao().query("package_name LIKE ?", new String[]{"%whatsapp%"}));
    }
}
