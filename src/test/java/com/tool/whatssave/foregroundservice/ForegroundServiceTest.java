/*
 * Starts the foreground service under Robolectric with an intent that carries text under the
 * inputExtra key. It then checks that the last notification the service posted while going to the
 * foreground shows exactly that text.
 */
package com.tool.whatssave.foregroundservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {
    @Test
    public void showsItsTextInTheForegroundNotification() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForegroundService.class)
                .putExtra("inputExtra", "Saving new numbers");
        // create() then startCommand(0, 1) runs onCreate and a single onStartCommand with no flags
        // and start id 1, and the notification must already be posted after that.
        ForegroundService service = Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1).get();

        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("Saving new numbers", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
