/*
 * Manages one app-open advert: it loads an AppOpenAd, keeps it for up to four hours, and shows it
 * on the current activity when the whole process comes to the foreground. The constructor
 * subscribes the object to per-activity callbacks, which keep currentActivity pointing at the last
 * started or resumed activity. It also subscribes to the process lifecycle, whose start event
 * drives showAdIfNeeded. A loaded ad is cached in appOpenAd with its loadTime, and dismissing it
 * clears the cache and starts the next load.
 */
package com.syteza.vpnpro.advert;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.syteza.vpnpro.MainApplication;
import com.syteza.vpnpro.activity.SplashActivity;

import com.google.android.gms.ads.appopen.AppOpenAd;

import de.blinkt.openvpn.activities.DisconnectVPN;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.ads.Ads;
import app.ads.AnalyticsTracker;
import app.ads.NativeAds;

import app.billing.PrefsStore;

import kotlin.text.StringsKt;

public final class AdOpenApp implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public static final Companion companion = new Companion(null);
    /**
     * Shared by every instance; set when the ad reports it is on screen and cleared on dismissal,
     * so a foreground event during display does not start a second show.
     */
    private static boolean adShowing;
    private String adUnitId;
    private final MainApplication application;
    private AppOpenAd appOpenAd;
    private Activity currentActivity;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private long loadTime;
    private Activity pendingActivity;

    public AdOpenApp(MainApplication myApplication, String openAppAdId) {
        Intrinsics.checkNotNullParameter(myApplication, "myApplication");
        Intrinsics.checkNotNullParameter(openAppAdId, "openAppAdId");
        this.application = myApplication;
        this.adUnitId = openAppAdId;
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private final boolean isAdAvailable() {
        // True only when an ad is cached and was loaded less than four hours ago; an ad loaded
        // three hours earlier still counts, one loaded four hours earlier does not.
        return this.appOpenAd != null && isLoadedWithin(4);
    }

    public final void loadAd() {
        // A new callback is built when no usable ad is cached or when the "inApp" flag is false;
        // with the flag true and a fresh ad cached, nothing happens.
        if (!isAdAvailable() || !new PrefsStore(this.application).readBoolean("inApp")) {
            this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd appOpenAd) {
                    AdOpenApp.this.appOpenAd = appOpenAd;
                    AdOpenApp.this.loadTime = new Date().getTime();
                    super.onAdLoaded(appOpenAd);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }
            };
            AdRequest adRequest = createAdRequest();
            // The replacement is written back into the field, so every later load keeps using it.
            if (Intrinsics.areEqual(this.adUnitId, "") || NativeAds.INSTANCE.shouldUseTestAds()) {
                // fall back to the test ad unit
                this.adUnitId = "ca-app-pub-3940256099942544/3419835294";
            }
            // The network request goes out only when "inApp" is false and app-open ads are
            // enabled. Otherwise the callback is built but never used.
            if (!new PrefsStore(this.application).readBoolean("inApp") && Ads.INSTANCE.getAppOpenEnabled() && this.loadCallback != null) {
                AppOpenAd.load(this.application, this.adUnitId, adRequest, 1, this.loadCallback);
            }
        }
    }

    private final AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart() {
        showAdIfNeeded();
    }

    private final void showAdIfNeeded() {
        // The show branch needs no ad on screen, a cached ad younger than four hours and
        // DisconnectVPN.disconnectVpn set, and it always returns; any other case, including the
        // flag being false, falls through to the reload at the end.
        if (!adShowing && isAdAvailable()) {
            if (DisconnectVPN.disconnectVpn) {
                Log.d("AppOpenManager", "Will show ad.");
                FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AdOpenApp.this.appOpenAd = null;
                        AdOpenApp.adShowing = false;
                        AdOpenApp.this.loadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AdOpenApp.adShowing = true;
                    }
                };
                // only its class is compared with the current activity's class
                this.pendingActivity = new SplashActivity();
                // Class names are compared as strings, ignoring case; with no current activity the
                // text is "null", which differs from the splash class, but the null check below
                // still stops the show.
                String currentClass = String.valueOf(this.currentActivity != null ? this.currentActivity.getClass() : null);
                String message;
                // The ad is shown only away from the splash screen, with the analytics tracker
                // enabled and "inApp" false.
                if (!StringsKt.equals(currentClass, String.valueOf(this.pendingActivity != null ? this.pendingActivity.getClass() : null), true) && AnalyticsTracker.INSTANCE.isEnabled() && !new PrefsStore(this.application).readBoolean("inApp")) {
                    if (this.appOpenAd != null) {
                        Activity activity = this.currentActivity;
                        if (activity == null) {
                            return;
                        }
                        this.appOpenAd.show(activity);
                    }
                    if (this.appOpenAd != null) {
                        this.appOpenAd.setFullScreenContentCallback(contentCallback);
                    }
                    message = " cr   " + currentClass;
                } else {
                    message = "    N/A";
                }
                Log.d("NoOpenAd", message);
                return;
            }
        }
        // Reached whenever nothing was shown; it requests a fresh ad unless "inApp" is true.
        if (!new PrefsStore(this.application.getApplicationContext()).readBoolean("inApp")) {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
    }

    private final boolean isLoadedWithin(long hours) {
        // Elapsed milliseconds since loadTime against hours times 3,600,000; with hours 4 the
        // limit is 14,400,000 ms.
        return new Date().getTime() - this.loadTime < hours * DateUtils.HOUR_IN_MILLIS;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference when any activity is destroyed, not only the current one, so a
        // later show waits for the next start or resume.
        this.currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Start and resume both record the activity, so currentActivity is the most recently
        // started or resumed one.
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * Empty holder with a private constructor; the marker-taking constructor is how the static
     * field creates it.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
