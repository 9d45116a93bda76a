package com.talrenix.notification;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.util.Patterns;

import com.talrenix.contactmanager.contacts.Preferences;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.talrenix.contactmanager.db.ContactModel;

import java.util.Collections;

import app.premium.AppConfig;

/**
 * Watches WhatsApp and WhatsApp Business notifications. A message whose sender (the notification
 * title) is a phone number, i.e. not saved on the phone, becomes a new contact (status 0) named with
 * the default name setting; it is stored and posted on the app's event bus for the contact list.
 */
public class NotificationListener extends NotificationListenerService {
    private static final String TAG = "NotificationListener";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        if (!"com.whatsapp".equals(packageName) && !"com.whatsapp.w4b".equals(packageName)) {
            return;
        }
        CharSequence title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
        if (title == null || !Patterns.PHONE.matcher(title.toString().trim()).matches()) {
            return;
        }
        String number = normalize(title.toString());
        String name = Preferences.getString(this, Preferences.ContactField.DEFAULT_NAME.name(), "New Number");
        ContactModel contact = new ContactModel(null, number, name, packageName, null, null, null, null, null,
                sbn.getPostTime(), 0, false);
        saveNewNumber(contact);
    }

    private synchronized void saveNewNumber(ContactModel contact) {
        ContactManagerDatabase database = ContactManagerDatabase.getInstance(this);
        for (ContactModel stored : database.contactDao().getAllContacts().blockingGet()) {
            if (stored.getNumber() != null && contact.getNumber().equals(normalize(stored.getNumber()))) {
                return;
            }
        }
        database.contactDao().insertAll(Collections.singletonList(contact));
        Log.d(TAG, "new number saved: " + contact.getNumber());
        AppConfig.getEventBus().post(contact);
    }

    /** "+91 98765-43210" and "+919876543210" are the same number. */
    private static String normalize(String number) {
        return number.replaceAll("[^+0-9]", "");
    }
}
