/*
 * Keeps at most one loaded full-screen ad in AdManager.ad and shows it. loadFullScreenAd fills
 * that slot and showFullScreenAd uses it. The show callbacks empty the slot again on dismissal or
 * on a failed show, so the next load requests a fresh ad. The showing flag, true from the show
 * until the dismissal, is what isEnabled reports inverted.
 */
package app.ads

import android.app.Activity
import app.billing.PrefsStore
import callbacks.ActivityAdCallbacks
import callbacks.FullScreenAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/** The one cached full-screen ad. */
object AdManager {
    var ad: InterstitialAd? = null
}

/**
 * Loads and shows the full-screen ad kept in AdManager. force is the remote-config switch of the
 * caller's tier: off, or after the premium purchase, nothing loads or shows.
 */
object AnalyticsTracker {
    private var showing = false

    /** False while a full-screen ad is on screen, so no app-open ad goes over it. */
    fun isEnabled(): Boolean = !showing

    fun loadFullScreenAd(activity: Activity, force: Boolean, adId: String, callbacks: ActivityAdCallbacks) {
        if (!force || PrefsStore(activity).readBoolean("inApp")) {
            callbacks.adNotFound()
            return
        }
        // An ad already cached counts as loaded, so repeated calls before a show start no second
        // request.
        if (AdManager.ad != null) {
            callbacks.adLoaded()
            return
        }
        callbacks.adRequested()
        InterstitialAd.load(activity, adId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                AdManager.ad = ad
                callbacks.adLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                callbacks.adFailed()
            }
        })
    }

    fun showFullScreenAd(
        activity: Activity,
        force: Boolean,
        listener: FullScreenAdListener,
        tag: String,
        callbacks: ActivityAdCallbacks
    ) {
        val ad = AdManager.ad
        // A missing ad is reported to the listener in the same way as a disabled tier, so the
        // caller carries on without one.
        if (!force || ad == null || PrefsStore(activity).readBoolean("inApp")) {
            listener.fullScreenAdNotAvailable()
            return
        }
        // The callback is set before show so that the show and dismissal events reach this
        // listener. Clearing AdManager.ad there is what lets loadFullScreenAd request a new ad
        // later.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                showing = true
                listener.fullScreenAdShow()
            }

            override fun onAdDismissedFullScreenContent() {
                showing = false
                AdManager.ad = null
                listener.fullScreenAdDismissed()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                AdManager.ad = null
                listener.fullScreenAdFailedToShow()
            }
        }
        ad.show(activity)
    }
}
