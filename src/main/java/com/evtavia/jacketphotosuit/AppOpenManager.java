/*
 * Shows an AdMob app-open ad when the app process comes to the foreground, keeping at most one
 * loaded ad in static fields. The constructor registers for activity callbacks, which keep
 * currentActivity pointing at the latest started or resumed activity. It also registers for
 * process lifecycle events, whose ON_START and ON_RESUME handlers call showAdIfAvailable. That
 * method shows a loaded ad that is under four hours old; otherwise fetchAd requests a new one.
 * Dismissing a shown ad clears it and fetches the next.
 */
package com.evtavia.jacketphotosuit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * The ad, its load time, the showing flag and the current activity are static, so every
     * instance and the static fetchAd share them.
     */
    public static AppOpenAd appOpenAd = null;
    public static My_Application myApplication;

    public static boolean isShowingAd = false;
    public static long loadTime = 0;
    public static Activity currentActivity;
    public AppOpenManager(My_Application myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void showAdIfAvailable() {
        // ON_START and ON_RESUME both fire when the app comes forward. The first call sets
        // isShowingAd before show(), so the second takes the else branch, where fetchAd returns at
        // once because the ad is still non-null and fresh.
        if (!AppOpenManager.isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            isShowingAd = false;
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // When showing fails, only the flag is reset; the ad stays held and is
                            // tried again on the next foreground event.
                            isShowingAd = false;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            isShowingAd = true;
            appOpenAd.show(currentActivity);

        } else {
            fetchAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        showAdIfAvailable();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }

    /**
     * Does nothing while a fresh ad is held. currentActivity must be non-null here because the ad
     * unit id is read from its resources. Load failures are ignored, leaving appOpenAd as it was.
     */
    public static void fetchAd() {
        if (isAdAvailable()) {
            return;
        }

        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };


        AdRequest request = getAdRequest();
        AppOpenAd.load(
                myApplication,currentActivity.getString(R.string.ad_id_appopen), request,
                loadCallback);
    }


    private static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    private static boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        // Four hours is 4 × 3,600,000 = 14,400,000 ms. An ad loaded five hours ago gives
        // 18,000,000 ms, which is not less, so it counts as unavailable and the next fetchAd
        // replaces it.
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public static boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the tracked one, so a newer activity that is
        // already tracked is kept.
        if (this.currentActivity == activity) {
            this.currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

}
