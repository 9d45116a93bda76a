/*
 * Starts ToolsActivity under Robolectric and checks that its RecyclerView holds five laid-out
 * rows, the fifth titled "Quick Reply".
 */
package com.tool.whatssave.hometools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrenix.contact.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsActivityTest {
    @Test
    public void listsTheQuickReplyRows() {
        ToolsActivity activity = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        // Runs work posted to the main looper during setup, such as the list's layout pass, so the
        // rows exist before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rcv);
        // getChildCount counts attached row views, so this also needs all five rows to fit on the
        // test screen.
        assertEquals(5, list.getChildCount());
        assertEquals("Quick Reply", ((TextView) list.getChildAt(4).findViewById(R.id.quick_title)).getText().toString());
    }
}
