package com.torletor.basetools.ui.activity;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.talrenix.contact.R;

import app.premium.AppConfig;

/** Base of the app's screens: the activity as a context, status bar colours and shared animations. */
public class BaseActivity extends AppCompatActivity {
    public static String nativeAdUnitId = "ca-app-pub-0000000000000000/0000000000";
    public static String appOpenAdUnitId = "ca-app-pub-0000000000000000/0000000000";

    public Activity activity = this;
    public Animation fadeInAnimation;
    public Animation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animation = AnimationUtils.loadAnimation(this, R.anim.pulse);
    }

    public void applyStatusBarColor(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    public void applyDefaultSystemBars() {
        applyStatusBarColor(R.color.colorPrimaryDark);
    }

    /** Asks Play for a newer version and, when one is out, starts its update screen. */
    public static void checkForAppUpdate(Activity activity) {
        AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
        manager.getAppUpdateInfo().addOnSuccessListener(info -> {
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    manager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, 1);
                } catch (IntentSender.SendIntentException e) {
                    Log.d("BaseActivity", "checkForAppUpdate: " + e.getMessage());
                }
            }
        });
    }

    /** Shows a premium user's plan, or a signed-in free user's trial length, in the banner. */
    public void setupFreeTrialBanner(FirebaseAuth auth, TextView banner, int trialDays) {
        if (AppConfig.isPremium()) {
            banner.setText(getString(R.string.app_name) + " Premium");
        } else if (auth.getCurrentUser() != null) {
            banner.setText(trialDays + " days free trial");
        }
    }

    /** Loads the screen's banner (the AdView with id bannerAdView) with the given ad unit. */
    public void setBannerAdUnitId(String adUnitId) {
        AdView adView = findViewById(R.id.bannerAdView);
        adView.setAdUnitId(adUnitId);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
