package com.syteza.vpnpro

import android.Manifest
import android.os.Looper
import app.ads.AdManager
import app.ads.Ads
import app.ads.AnalyticsTracker
import app.ads.NativeAds
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.syteza.vpnpro.activity.UIActivity
import com.syteza.vpnpro.advert.AdOpenApp
import de.blinkt.openvpn.activities.DisconnectVPN
import de.blinkt.openvpn.core.OpenVPNService
import dialogs.PremiumDialog
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import server.ServerApi
import stubserver.AppServer
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Shared by the tests: process-wide state back to a fresh start, waiting, the server stand-in. */
object TestSupport {
    fun freshProcess() {
        UIActivity.serversLoaded = false
        UIActivity.serverList = ArrayList()
        UIActivity.selectedServer = null
        UIActivity.shouldReconnect = false
        UIActivity.serverSelectionEnabled = true
        UIActivity.isDefaultCountry = true
        UIActivity.connectionState = 1
        PremiumDialog.showCount = 0
        PremiumDialog.setPending(false)
        // No setters; a dialog's or an ad's dismissal still queued when a test ends is dropped.
        ReflectionHelpers.setStaticField(PremiumDialog::class.java, "displayed", false)
        ReflectionHelpers.setStaticField(AnalyticsTracker::class.java, "showing", false)
        ReflectionHelpers.setStaticField(AdOpenApp::class.java, "adShowing", false)
        AdManager.ad = null
        NativeAds.nativeAd = null
        Ads.appOpenEnabled = true
        Ads.onConnectFullscreenEnabled = true
        Ads.mediumFullscreenEnabled = true
        Ads.nativePrivacyPolicyEnabled = true
        Ads.nativeMainScreenEnabled = true
        DisconnectVPN.disconnectVpn = false
        OpenVPNService.setDefaultStatus()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /** Runs the main looper until the condition holds; background threads post to it. */
    fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the app's server stand-in and points ServerApi at it. */
    fun startServer(): AppServer =
        AppServer.start(0, File("stubs/server-data")).also {
            System.setProperty(ServerApi.BASE_URL_PROPERTY, it.baseUrl())
        }

    /** Points ServerApi at a port where nothing listens. */
    fun serverDown() {
        System.setProperty(ServerApi.BASE_URL_PROPERTY, "http://127.0.0.1:9/")
    }

    /**
     * The host's part for the real Firebase Analytics: the permissions a device grants at install.
     * Analytics keeps one instance per JVM; had it found none in an earlier test, it looks again
     * only once the clock has moved over a second from that look: move it well past. Returns the
     * app events logged from now on as "name item_name", as Analytics' own event listener hears them.
     */
    fun watchAnalytics(): List<String> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61))
        val events = CopyOnWriteArrayList<String>()
        AppMeasurementSdk.getInstance(app).registerOnMeasurementEventListener { origin, name, params, _ ->
            if (origin == "app") events.add("$name ${params.getString("item_name")}")
        }
        return events
    }
}
