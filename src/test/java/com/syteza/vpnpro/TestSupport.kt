package com.syteza.vpnpro

import android.Manifest
import android.os.Looper
import app.ads.AdManager
import app.ads.Ads
import app.ads.NativeAds
import com.syteza.vpnpro.activity.UIActivity
import de.blinkt.openvpn.activities.DisconnectVPN
import de.blinkt.openvpn.core.OpenVPNService
import dialogs.PremiumDialog
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerApi
import stubserver.AppServer
import java.io.File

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
        AdManager.ad = null
        NativeAds.nativeAd = null
        Ads.bannerEnabled = true
        Ads.interstitialEnabled = true
        Ads.nativeEnabled = true
        Ads.rewardedEnabled = true
        Ads.appOpenEnabled = true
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
}
