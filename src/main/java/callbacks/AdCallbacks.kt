package callbacks

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

/** Load events of a full-screen ad; each defaults to doing nothing. */
interface ActivityAdCallbacks {
    fun adLoaded() {}
    fun adFailed() {}
    fun adNotFound() {}
    fun adRequested() {}
}

/** Show events of a full-screen ad. */
interface FullScreenAdListener {
    fun fullScreenAdNotAvailable()
    fun fullScreenAdShow()
    fun fullScreenAdDismissed()
    fun fullScreenAdFailedToShow()
}

/** Native ad load events; each defaults to doing nothing. */
interface NativeAdCallback {
    fun onNativeAdLoaded(nativeAd: NativeAd?) {}
    fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    fun onAdError(string: String) {}
}
