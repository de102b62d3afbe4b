/*
 * Runs the launch screen: it resets shared VPN state, handles push-style launch extras, starts a
 * Firebase Remote Config fetch, and after a fixed five-second delay opens either the privacy
 * screen or the main UI while showing an interstitial. The config fetch is asynchronous and not
 * awaited by the delayed launch, so the companion values and the Ads flags keep their prior values
 * until onConfigFetched runs. The "myPref"/"check_value" preference is read both in onCreate and
 * after the fetch, to pick the next screen and to decide which native ads to cache.
 */
package com.syteza.vpnpro.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import app.ads.Ads
import app.ads.InterstitialAds
import app.permission.AppSetup
import com.syteza.vpnpro.R
import de.blinkt.openvpn.activities.DisconnectVPN
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import callbacks.ActivityAdCallbacks
import callbacks.NativeAdCallback
import vpn.VpnConnectionManager

class SplashActivity : AppCompatActivity(), ActivityAdCallbacks {

    private var adManager: Ads? = null
    private var remoteConfig: FirebaseRemoteConfig? = null

    /**
     * Static across activity instances so other screens can read the fetched values; each keeps
     * its initializer until onConfigFetched overwrites it, and then takes whatever Remote Config
     * returns, whether activated or in-app default.
     */
    companion object {
        private var paidVpnPass: String? = null
        private var pakVpnPass: String? = null
        private var optionalUpdate: Boolean = true
        private var forceUpdate: Boolean = false
        private var updateEnabled: Boolean = true

        fun getPaidVpnPass(): String? = paidVpnPass
        fun getPakVpnPass(): String? = pakVpnPass
        fun isOptionalUpdate(): Boolean = optionalUpdate
        fun isForceUpdate(): Boolean = forceUpdate
        fun isUpdateEnabled(): Boolean = updateEnabled
    }

    // Dynamic fetch interval
    private fun getFetchInterval(): Long =
        if (AppSetup.INSTANCE.isPermissionRequired) 3 else 720

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)

        // Clears connection counters and flags left from an earlier session before any ad or
        // navigation logic runs.
        VpnConnectionManager.connectionAttempts = 0
        VpnConnectionManager.setConnecting(false)
        VpnConnectionManager.setActive(true)
        DisconnectVPN.disconnectVpn = false

        adManager = Ads.getInstance(this)
        val preferences = getSharedPreferences("myPref", MODE_PRIVATE)
        // Read once and captured by the coroutine below, so a change to the preference during the
        // five-second wait is not seen there.
        val isPrivacyEnabled = preferences.getBoolean("check_value", false)

        // Handle content_type / app_id launch extras
        if (intent.extras != null) {
            val contentType = intent.extras?.getString("content_type")
            // "self" relaunches this activity; any other value opens app_id as a URI. finish()
            // does not stop the rest of onCreate, but lifecycleScope is cancelled on destroy, so
            // the delayed navigation below does not fire after a successful redirect.
            if (contentType != null) {
                if (contentType == "self") {
                    startActivity(Intent(this@SplashActivity, SplashActivity::class.java))
                    finish()
                } else {
                    try {
                        val appId = intent.extras?.getString("app_id")
                        // This local intent shadows the activity's intent property for the rest of
                        // the try block.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appId))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    } catch (e: Exception) {
                        // A null or unparseable app_id, or no handler for it, lands here and the
                        // splash continues normally.
                        e.printStackTrace()
                    }
                }
            }
        }

        // Initialize Firebase Remote Config
        FirebaseApp.initializeApp(this)
        initRemoteConfig()

        // Coroutine-based delayed launch
        lifecycleScope.launch {
            // The delay does not wait for initRemoteConfig; a slow fetch finishes after navigation
            // has started.
            delay(5000) // 5 seconds

            // Without accepted privacy, PrivacyActivity comes next; otherwise the VPN is marked
            // active and disconnectVpn is set before going to UIActivity.
            val intent: Intent = if (!isPrivacyEnabled) {
                Intent(this@SplashActivity, PrivacyActivity::class.java)
            } else {
                VpnConnectionManager.setActive(true)
                DisconnectVPN.disconnectVpn = true
                Intent(this@SplashActivity, UIActivity::class.java)
            }

            startActivity(intent)

            // All three callbacks apply the same reset, so whichever outcome the ad reports, the
            // VPN ends inactive with disconnectVpn set.
            InterstitialAds.showMediumInterstitial(
                this@SplashActivity,
                true,
                true,
                {
                    VpnConnectionManager.setActive(false)
                    DisconnectVPN.disconnectVpn = true
                },
                {
                    VpnConnectionManager.setActive(false)
                    DisconnectVPN.disconnectVpn = true
                },
                {
                    VpnConnectionManager.setActive(false)
                    DisconnectVPN.disconnectVpn = true
                }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the interstitial is requested again each time the splash
        // returns to the foreground.
        loadFullscreenAd()
    }

    override fun attachBaseContext(newBase: Context?) {
        // Font scale is pinned to 1.0 and, on API 24+, density to the device's stable value, so
        // user font and display-size settings do not change this layout; the override must be
        // applied before resources are first used, hence before super.attachBaseContext.
        val override = Configuration(newBase?.getResources()?.getConfiguration())
        override.fontScale = 1.0f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            override.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
        }
        applyOverrideConfiguration(override)
        super.attachBaseContext(newBase)
    }

    private fun loadFullscreenAd() {
        val mediumAdId = getString(R.string.id_ad_fullscreen_medium)
        val splashAdId = getString(R.string.id_ad_fullscreen_splash)
        InterstitialAds.loadInterstitialWithFallback(this, true, true, mediumAdId, splashAdId)
    }

    // -------------------------
    // Firebase Remote Config
    // -------------------------
    private fun initRemoteConfig() {
        remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            // 3 seconds while permission is required, else 720 seconds (12 minutes); fetches
            // inside that window reuse the cached config.
            minimumFetchIntervalInSeconds = getFetchInterval()
        }
        // Settings and defaults are applied asynchronously and are not awaited before
        // fetchAndActivate starts.
        remoteConfig?.setConfigSettingsAsync(configSettings)
        remoteConfig?.setDefaultsAsync(R.xml.remote_config_ads_method)

        // Passing the activity scopes the listener to it, so the callback is removed once the
        // activity stops.
        remoteConfig?.fetchAndActivate()?.addOnCompleteListener(this) { task ->
            onConfigFetched(task)
        }
    }

    private fun onConfigFetched(task: Task<Boolean>) {
        // Values are read below whether or not the fetch succeeded.
        Log.e(
            "SplashActivity_Tag",
            if (task.isSuccessful) "Config params updated: ${task.result}" else "Fetch failed  ${task.exception}"
        )

        // VPN passwords
        pakVpnPass = remoteConfig!!["PAKVPNPASS"].asString()
        // Both passwords are published through the companion getters for other screens.
        paidVpnPass = remoteConfig!!["PAIDVPNPASS"].asString()

        // Updates
        optionalUpdate = remoteConfig!!["optional_update"].asBoolean()
        // Update flags replace the companion defaults.
        forceUpdate = remoteConfig!!["force_update"].asBoolean()
        updateEnabled = remoteConfig!!["is_update_enable"].asBoolean()

        // Ads flags
        Ads.appOpenEnabled = remoteConfig!!["ad_app_open"].asBoolean()
        // These Ads flags must be set before the native loaders below, which pass them as the
        // enabled argument.
        Ads.onConnectFullscreenEnabled = remoteConfig!!["ad_fullscreen_on_connect"].asBoolean()
        Ads.mediumFullscreenEnabled = remoteConfig!!["ad_fullscreen_medium"].asBoolean()
        Ads.nativePrivacyPolicyEnabled = remoteConfig!!["ad_native_privacy_policy"].asBoolean()
        Ads.nativeMainScreenEnabled = remoteConfig!!["ad_native_main_screen"].asBoolean()

        Log.e("remoteConfig", "val_ad_app_open  ${Ads.appOpenEnabled}")
        Log.e("remoteConfig", "val_ad_fullscreen_on_connect  ${Ads.onConnectFullscreenEnabled}")
        Log.e("remoteConfig", "val_ad_fullscreen_medium  ${Ads.mediumFullscreenEnabled}")
        Log.e("remoteConfig", "val_ad_native_privacy_policy  ${Ads.nativePrivacyPolicyEnabled}")
        Log.e("remoteConfig", "val_ad_native_main_screen  ${Ads.nativeMainScreenEnabled}")

        // Load native ads based on privacy
        val myPreferences = getSharedPreferences("myPref", MODE_PRIVATE)
        val isPrivacyEnabled = myPreferences.getBoolean("check_value", false)
        // The privacy-screen native ad is cached only while privacy has not been accepted, since
        // only then is PrivacyActivity shown next.
        if (!isPrivacyEnabled) {
            Log.e("remoteConfig", "remoteConfig: privacy ads is caching")
            loadNativePrivacyAd()
        } else {
            Log.e("remoteConfig", "remoteConfig: no privacy ads is caching")
        }
        loadNativeMainScreenAd()
    }

    // ---------------------------------
    // Native ad loaders
    // ---------------------------------
    private fun loadNativeMainScreenAd() {
        // Nothing is requested if adManager or its nativeAds is null.
        adManager?.nativeAds?.loadNativeAd(
            this,
            Ads.nativeMainScreenEnabled,
            getString(R.string.id_ad_native_main_screen),
            MainScreenNativeAdListener()
        )
    }

    private fun loadNativePrivacyAd() {
        // Uses loadNativeAd2nd, a separate method from the main-screen loader.
        adManager?.nativeAds?.loadNativeAd2nd(
            this,
            Ads.nativePrivacyPolicyEnabled,
            getString(R.string.id_ad_native_privacy_policy),
            PrivacyNativeAdListener()
        )
    }

    // ---------------------------------
    // NativeAdCallback implementations using the interface defaults
    // ---------------------------------
    class MainScreenNativeAdListener : NativeAdCallback

    /**
     * Both listeners add no members and rely entirely on NativeAdCallback's default methods.
     */
    class PrivacyNativeAdListener : NativeAdCallback
}
