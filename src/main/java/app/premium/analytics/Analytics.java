package app.premium.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Records a user action by name, with its parameters, in the log. */
public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(Context context, String event, Bundle params) {
        Log.i(TAG, event + (params == null ? "" : " " + params));
    }
}
