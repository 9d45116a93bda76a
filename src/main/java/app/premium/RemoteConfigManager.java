/*
 * Sets Remote Config to a 3-second minimum fetch interval with the AlertStyleIds constant as its
 * defaults resource, then fetches and activates, passing the result and the given key to
 * ConfigFetchListener. ctx must be an Activity; otherwise the cast throws, the exception is caught
 * and printed, and no fetch starts.
 */
package app.premium;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {
    FirebaseRemoteConfig remoteConfig;

    public RemoteConfigManager(Context ctx, String str) {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings build = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3).build();
            remoteConfig.setConfigSettingsAsync(build);
            remoteConfig.setDefaultsAsync(AlertStyleIds.alertDialogStyle);
            remoteConfig.fetchAndActivate().addOnCompleteListener((Activity) ctx, new ConfigFetchListener(this, str));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
