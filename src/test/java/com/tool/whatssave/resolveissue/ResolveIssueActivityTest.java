/*
 * Checks that tapping the button in ResolveIssueActivity starts an activity with the system
 * notification-listener settings action.
 */
package com.tool.whatssave.resolveissue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.talrenix.contact.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResolveIssueActivityTest {
    @Test
    public void buttonOpensNotificationAccessSettings() {
        ResolveIssueActivity activity = Robolectric.buildActivity(ResolveIssueActivity.class).setup().get();
        activity.findViewById(R.id.openNotificationAccessBtn).performClick();
        // getNextStartedActivity takes the most recent recorded start from the shadow, or null if
        // none was recorded.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
