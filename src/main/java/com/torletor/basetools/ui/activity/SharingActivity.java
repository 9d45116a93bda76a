/*
 * Asks the user to share the app. onCreate sets fixed texts and an icon, reads the network type
 * once, and binds the share card. A click checks the storage write permission. It shares the
 * message with an image only when that check passes and the type is 4G or WIFI; otherwise it
 * shares the message alone. The screen then closes whether or not sharing worked.
 */
package com.torletor.basetools.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import app.premium.StringIds;
import com.talrenix.contact.R;
import com.torletor.basetools.util.AppUtils;
import com.torletor.basetools.util.NetworkTypeUtils;
import com.torletor.basetools.util.PermissionUtils;

public final class SharingActivity extends BaseActivity {
    /**
     * Request code handed to PermissionUtils.checkPermission through getPermissionRequestCode.
     */
    private final int permissionRequestCode = 12;
    private HashMap viewCache;

    /**
     * Per-activity lookup cache keyed by view id; a stored null result is searched for again on
     * the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final int getPermissionRequestCode() {
        return this.permissionRequestCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sharing);
        this.findViewCached(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SharingActivity.this.onBackPressed();
            }
        });
        // Captured once at creation, so the click handler uses the network type from when the
        // screen opened, not from the moment of the click.
        final String networkType = NetworkTypeUtils.INSTANCE.getNetworkType(this.activity);
        ((ImageView) this.findViewCached(R.id.shareImage)).setImageResource(R.drawable.share_icon);
        TextView textView = (TextView) this.findViewCached(R.id.titleTextView);
        textView.setText("Enjoying the app\nShare App! ");
        textView = (TextView) this.findViewCached(R.id.subtitleTextView);
        textView.setText("If you are using our app,\n we would appreciate you share the app!");
        textView = (TextView) this.findViewCached(R.id.actionButtonText);
        textView.setText("Share the App now");
        this.findViewCached(R.id.shareCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                try {
                    if (PermissionUtils.checkPermission(SharingActivity.this.activity, SharingActivity.this.getPermissionRequestCode(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        // On a fast connection the message is shared together with the image.
                        if ("4G".equals(networkType) || "WIFI".equals(networkType)) {
                            Activity activity = SharingActivity.this.activity;
                            AppUtils.shareMessageWithImage(activity, activity.getResources().getString(StringIds.shareMessage),
                                    AppUtils.getDrawable(SharingActivity.this.activity, R.drawable.dialog_icon));
                        } else {
                            // Any other type goes here, including null, since equals is called on
                            // the literal.
                            Activity activity = SharingActivity.this.activity;
                            String message = activity.getResources().getString(StringIds.shareMessage);
                            AppUtils.shareMessage(activity, message);
                        }
                    } else {
                        // When the permission check returns false, the message is still shared,
                        // only without an image.
                        Activity activity = SharingActivity.this.activity;
                        String message = activity.getResources().getString(StringIds.shareMessage);
                        AppUtils.shareMessage(activity, message);
                    }
                } catch (Exception e) {
                    // Any exception while sharing is printed, and the click still goes on to close
                    // the screen.
                    e.printStackTrace();
                }

                // Runs on every click, after either share call returns or throws.
                SharingActivity.this.onBackPressed();
            }
        });
    }
}
