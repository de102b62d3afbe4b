package app.ads

import android.content.Context

/**
 * The ad switches, filled by SplashActivity from remote config. Each flag is named after the
 * remote-config key it is read from.
 */
object Ads {
    var appOpenEnabled = true               // ad_app_open
    var onConnectFullscreenEnabled = true   // ad_fullscreen_on_connect
    var mediumFullscreenEnabled = true      // ad_fullscreen_medium
    var nativePrivacyPolicyEnabled = true   // ad_native_privacy_policy
    var nativeMainScreenEnabled = true      // ad_native_main_screen

    val nativeAds: NativeAds
        get() = NativeAds

    @JvmStatic
    fun getInstance(context: Context): Ads = this

    fun isMediumFullscreenEnabled(): Boolean = mediumFullscreenEnabled

    fun isOnConnectFullscreenEnabled(): Boolean = onConnectFullscreenEnabled

    fun isNativeEnabled(): Boolean = nativeMainScreenEnabled
}
