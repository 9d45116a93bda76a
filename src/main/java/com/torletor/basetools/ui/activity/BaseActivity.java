package com.torletor.basetools.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.talrenix.contact.R;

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

    /** Loads the screen's banner (the AdView with id bannerAdView) with the given ad unit. */
    public void setBannerAdUnitId(String adUnitId) {
        AdView adView = findViewById(R.id.bannerAdView);
        adView.setAdUnitId(adUnitId);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
