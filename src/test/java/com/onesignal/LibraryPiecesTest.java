/*
 * Robolectric tests for two library helpers: IntentUtil's receiver lookup and per-receiver
 * broadcast, and OutcomeSource's JSON output. The first test registers fake receivers with the
 * shadowed package manager, then reads back what the shadowed application recorded as broadcast.
 */
package com.onesignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.onesignal.outcome.influence.OutcomeBody;
import com.onesignal.outcome.influence.OutcomeSource;
import com.onesignal.service.IntentResolveException;
import com.onesignal.service.util.IntentUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * The Robolectric application; its package manager and broadcast log are driven and inspected
     * through shadowOf.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the minimal ResolveInfo the shadow package manager returns for an intent: only the
     * package and class name are set, so "one.pkg" gives class "one.pkg.Receiver".
     */
    private ResolveInfo receiver(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Receiver";
        return info;
    }

    @Test
    public void intentUtilFindsAndBroadcastsToEachReceiver() throws Exception {
        Intent intent = new Intent("test.BADGE");
        // With nothing registered, hasReceivers is false and queryReceivers still gives a non-null
        // result, but broadcastToReceivers throws IntentResolveException.
        assertFalse(IntentUtil.hasReceivers(app, intent));
        assertNotNull(IntentUtil.queryReceivers(app, intent));
        assertThrows(IntentResolveException.class, () -> IntentUtil.broadcastToReceivers(app, intent));

        // The registration order matters: the assertions below expect the broadcasts in this same
        // order.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, receiver("one.pkg"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, receiver("two.pkg"));
        assertTrue(IntentUtil.hasReceivers(app, intent));
        IntentUtil.broadcastToReceivers(app, intent);

        // One broadcast per receiver is expected, each addressed to its own package, while the
        // caller's intent is left with no package set.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals("one.pkg", sent.get(0).getPackage());
        assertEquals("two.pkg", sent.get(1).getPackage());
        assertEquals(null, intent.getPackage());
    }

    @Test
    public void outcomeSourceLeavesMissingBodiesOut() throws Exception {
        // With both bodies null the JSON is "{}"; after an indirect body is set, only an
        // "indirect" key appears, holding that body's JSON.
        OutcomeSource source = new OutcomeSource(null, null);
        assertEquals("{}", source.toJson().toString());
        source.setIndirectBody(new OutcomeBody(new JSONObject().put("ids", "n1")));
        assertEquals("{\"indirect\":{\"ids\":\"n1\"}}", source.toJson().toString());
    }
}
