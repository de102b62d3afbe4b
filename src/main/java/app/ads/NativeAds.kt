package app.ads

import android.app.Activity
import android.widget.TextView
import app.billing.PrefsStore
import callbacks.NativeAdCallback
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.syteza.vpnpro.R

/**
 * Native ads: loads one per request, keeps the last one, and fills a NativeAdView with it. Nothing
 * loads while the flag is off or after the premium purchase ("inApp").
 */
object NativeAds {
    var nativeAd: NativeAd? = null

    fun shouldUseTestAds(): Boolean = false

    fun loadNativeAd(activity: Activity, enabled: Boolean, adId: String, callback: NativeAdCallback) {
        if (!enabled || PrefsStore(activity).readBoolean("inApp")) {
            callback.onAdError("native ads are off")
            return
        }
        AdLoader.Builder(activity, adId)
            .forNativeAd { ad ->
                nativeAd = ad
                callback.onNativeAdLoaded(ad)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    callback.onAdFailedToLoad(error)
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /** The privacy screen's ad, loaded the same way. */
    fun loadNativeAd2nd(activity: Activity, enabled: Boolean, adId: String, callback: NativeAdCallback) =
        loadNativeAd(activity, enabled, adId, callback)

    fun populate(nativeAd: NativeAd, adView: NativeAdView) {
        val headline = adView.findViewById<TextView>(R.id.ad_headline)
        headline.text = nativeAd.headline
        adView.headlineView = headline
        adView.setNativeAd(nativeAd)
    }
}
