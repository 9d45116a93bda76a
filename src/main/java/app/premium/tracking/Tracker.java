package app.premium.tracking;

import app.premium.AppConfig;
import app.premium.analytics.Analytics;

/** Started by the welcome screen: records that the app was opened there. */
public class Tracker {
    public void start() {
        Analytics.logEvent(AppConfig.getAppContext(), "WelcomeScreenOpened", null);
    }
}
