/*
 * Handles the end of a Remote Config fetch-and-activate. On success it parses the value under the
 * trimmed configKey as an int and stores it as remote_value only if that key is absent, so the
 * first parsed value stays: a first fetch of "7" stores 7, and a later "10" leaves 7. A
 * non-numeric value throws NumberFormatException, which is printed, and both the store and the
 * final log are skipped. A failed task only logs "Fetch failed: ".
 */
package app.premium;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.premium.util.AppPrefs;

class ConfigFetchListener implements OnCompleteListener<Boolean> {
    final RemoteConfigManager owner;
    final String configKey;

    ConfigFetchListener(RemoteConfigManager owner, String param) {
        this.owner = owner;
        this.configKey = param;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        String params = "Fetch failed: ";
        try {
            if (task.isSuccessful()) {
                Log.d("TAG", "Config params updated: " + task.getResult().booleanValue());
                Log.d("TAG", "displayContent: " + owner.remoteConfig.getString("free_trial_days"));
                Log.d("TAG", "displayContent: " + configKey);
                int remoteValue = Integer.parseInt(owner.remoteConfig.getString(configKey.trim()));
                Log.d("TAG", "displayContent value: " + remoteValue);
                if (!AppPrefs.store.contains("remote_value")) {
                    AppPrefs.store.putInt("remote_value", remoteValue);
                }
                params = "displayContent preference: " + AppPrefs.store.getInt("remote_value", 0);
            }
            Log.d("TAG", params);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
