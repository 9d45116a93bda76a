/*
 * Loads one app-open ad at a time and shows it when the whole app comes to the foreground. The
 * constructor registers the object both as a process lifecycle observer, whose ON_START calls
 * showAdIfAvailable, and as activity lifecycle callbacks, which keep currentActivity pointed at
 * the activity to show over. A loaded ad counts as usable for four hours, and dismissing it clears
 * it and fetches the next. The constructor loads nothing, so the first ON_START finds no ad, takes
 * the "Can not show" path and starts the first fetch.
 */
package com.torletor.basetools.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.premium.AppConfig;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so it is shared by every instance; set when an ad appears on screen and cleared only
     * on dismissal.
     */
    private static boolean isShowingAd = false;
    private final Application application;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    /**
     * Epoch milliseconds at which the current ad finished loading; read by wasLoadTimeWithinHours.
     */
    private long loadTime = 0;

    public AppOpenManager(Application application) {
        this.application = application;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Compares the age of the loaded ad with numHours in milliseconds: 4 hours gives 4 * 3,600,000
     * = 14,400,000 ms, so an ad loaded 14,400,001 ms ago fails the check.
     */
    private boolean wasLoadTimeWithinHours(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Returns at once while a fresh ad is held. On a successful load the ad and its load time are
     * stored together; a failed load leaves the state as it was. Exceptions are printed, not
     * thrown.
     */
    public void fetchAd() {
        try {
            if (isAdAvailable()) {
                return;
            }
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAppOpenAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                    loadTime = (new Date()).getTime();
                }

                @Override
                public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                }
            };
            AdRequest request = createAdRequest();
            AppOpenAd.load(
                    application,
                    "ca-app-pub-0000000000000000/0000000000",
                    request,
                    1, loadCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAdAvailable() {
        // A stale ad still held in appOpenAd reports false here, so fetchAd loads a replacement
        // that overwrites it.
        return appOpenAd != null && wasLoadTimeWithinHours(4);
    }

    public void showAdIfAvailable() {
        try {
            // Premium users and a disabled remote flag never see the ad, and this early return
            // also skips the fetch below.
            if (AppConfig.isPremium() || !AppConfig.getRemoteFlag()) {
                return;
            }
            // Showing also needs no ad already on screen, a fresh ad and isShowTrialDialog(); when
            // any of these fails the else branch fetches instead.
            if (!isShowingAd && isAdAvailable() && AppConfig.isShowTrialDialog()) {
                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The ad must be cleared before fetchAd: with the old ad still
                                // fresh, isAdAvailable would be true and fetchAd would return
                                // without loading.
                                appOpenAd = null;
                                isShowingAd = false;
                                fetchAd();
                            }


                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                isShowingAd = true;
                            }
                        };
                Log.d("AppOpenManager", "Will show ad.");
                appOpenAd.show(currentActivity, fullScreenContentCallback);

            } else {
                Log.d("AppOpenManager", "Can not show ad.");
                fetchAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any activity's destroy clears the reference, not only that of the activity currently
        // held.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        try {
            showAdIfAvailable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("AppOpenManager", "onStart");
    }
}
