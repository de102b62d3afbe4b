package app.ads

import android.content.Context

/**
 * The ad switches, filled by SplashActivity from remote config. Each flag is named after the
 * property it sets there; the questions below answer by the remote-config key behind it.
 */
object Ads {
    var bannerEnabled = true          // ad_app_open
    var interstitialEnabled = true    // ad_fullscreen_on_connect
    var nativeEnabled = true          // ad_fullscreen_medium
    var rewardedEnabled = true        // ad_native_privacy_policy
    var appOpenEnabled = true         // ad_native_main_screen

    val nativeAds: NativeAds
        get() = NativeAds

    @JvmStatic
    fun getInstance(context: Context): Ads = this

    fun isMediumFullscreenEnabled(): Boolean = nativeEnabled

    fun isOnConnectFullscreenEnabled(): Boolean = interstitialEnabled

    fun isNativeEnabled(): Boolean = appOpenEnabled
}
