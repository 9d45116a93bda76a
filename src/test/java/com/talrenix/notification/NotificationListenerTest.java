/*
 * Feeds the notification listener built notifications and checks which ones become stored contacts
 * and events on the app's bus. A sender that is a phone number from a handled package is saved
 * once, under the default name kept in preferences, while a named sender or another package adds
 * nothing. It also checks that notification access is read from the secure enabled-listeners
 * setting.
 */
package com.talrenix.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.talrenix.contactmanager.contacts.Preferences;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.talrenix.contactmanager.db.ContactModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.premium.AppConfig;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric builds and creates the service; JUnit makes a new test instance, and so a new
     * listener, for each test method.
     */
    private final NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();

    private void post(String pkg, String sender, long time) {
        // The sender is put in the content title, with fixed text and channel.
        Notification n = new Notification.Builder(app, "chat").setContentTitle(sender).setContentText("Hi").build();
        // Id 1, no tag, uid and pid 0; the last argument is the post time, which ends up stored on
        // the contact.
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n,
                Process.myUserHandle(), null, time));
    }

    private List<ContactModel> stored() {
        return ContactManagerDatabase.getInstance(app).contactDao().getAllContacts().blockingGet();
    }

    @Test
    public void messageFromUnsavedNumberIsStoredOnceAndPostedOnTheBus() {
        Preferences.putString(app, Preferences.ContactField.DEFAULT_NAME.name(), "WA Lead");
        // Subscribed before posting, so the event the listener publishes is captured.
        TestObserver<Object> bus = AppConfig.getEventBus().observeEvents().test();

        post("com.whatsapp.w4b", "+91 98765 43210", 1234L);
        // The same number without spaces, from another package; only one contact is kept, carrying
        // the first post's package and time.
        post("com.whatsapp", "+919876543210", 5678L);

        List<ContactModel> contacts = stored();
        assertEquals(1, contacts.size());
        ContactModel c = contacts.get(0);
        // The stored number has its spaces stripped.
        assertEquals("+919876543210", c.getNumber());
        assertEquals("WA Lead", c.getName());
        assertEquals("com.whatsapp.w4b", c.getPackageName());
        assertEquals(1234L, c.getTime());
        // Status 0 here, where contacts read from the device get 1 in ContactStoreTest.
        assertEquals(0, c.getStatus());
        bus.assertValueCount(1);
        assertEquals("+919876543210", ((ContactModel) bus.values().get(0)).getNumber());
    }

    @Test
    public void savedNamesAndOtherAppsAddNothing() {
        post("com.whatsapp", "Ann", 1L);
        // A phone number, but from a package the listener does not handle.
        post("com.google.android.apps.messaging", "+91 98765 43210", 1L);
        assertTrue(stored().isEmpty());

        // An empty listener setting means access is off; the package name, a slash and the
        // listener's class name turn it on.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        assertFalse(NotificationAccess.isEnabled(app));
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationListener.class.getName());
        assertTrue(NotificationAccess.isEnabled(app));
    }
}
