/*
 * Robolectric tests of ad behaviour: the app-open ad kept by AdOpenApp on a return to the
 * foreground, interstitial loading with fallback units, the main screen's native ad, the
 * fullscreen ad after a CONNECTED report, the thread AdLoader calls back on, and item event
 * logging. The app-open ad is reached by reflection through the application's lifecycle callbacks,
 * because AdOpenApp holds it only in a private field. Each test starts from freshProcess with the
 * server down and m10.k and xz.d9 set to false.
 */
package com.syteza.vpnpro.ads

import ads.AdRequest
import ads.AdType
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import app.ads.AdManager
import app.ads.Ads
import app.ads.InterstitialAds
import app.ads.ItemEventLogger
import app.ads.NativeAds
import app.ads2.AdLoader
import app.billing.PrefsStore
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.internal.ads.m10
import com.google.android.gms.internal.ads.xz
import com.syteza.vpnpro.R
import com.syteza.vpnpro.TestSupport
import com.syteza.vpnpro.activity.SplashActivity
import com.syteza.vpnpro.activity.UIActivity
import com.syteza.vpnpro.advert.AdOpenApp
import de.blinkt.openvpn.activities.DisconnectVPN
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    @Before
    fun setUp() {
        TestSupport.freshProcess()
        TestSupport.serverDown()
        // Both are static and the loader test switches them on, so they are set to false before
        // every test.
        m10.k.set(false)
        xz.d9.set(false)
    }

    private fun idle() = ShadowLooper.idleMainLooper()

    /** The app-open ad held by the AdOpenApp that MainApplication registered (it keeps no other reference). */
    private fun openAd(): AppOpenAd? {
        // Reads Application's private list of registered activity lifecycle callbacks.
        val callbacks = ReflectionHelpers.getField<List<Any>>(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks")
        // single() fails the test unless exactly one AdOpenApp is registered.
        return ReflectionHelpers.getField(callbacks.filterIsInstance<AdOpenApp>().single(), "appOpenAd")
    }

    /** Opens [screen] (the process start loads an app-open ad), runs [meanwhile], leaves and returns; the ad loaded first. */
    private fun returnToForeground(screen: Class<out Activity>, meanwhile: () -> Unit = {}): AppOpenAd {
        // Setting up this provider starts ProcessLifecycleOwner, so process-level start and stop
        // events are dispatched in the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val c = Robolectric.buildActivity(screen).setup().also { idle() }
        // The ad loaded at process start is captured before leaving, so a shown ad can be told
        // from a reloaded one.
        val ad = openAd()!!
        meanwhile()
        c.pause().stop()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // ON_STOP comes 700 ms after the last stop
        // Coming back after the process stop is the return to the foreground on which the ad may
        // be shown.
        c.restart().resume().also { idle() }
        c.pause().stop()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return ad
    }

    @Test
    fun appOpenAdIsShownOnReturnAndReloadedAfterDismissal() {
        val ad = returnToForeground(UIActivity::class.java)
        // Showing the ad sets its fullScreenContentCallback, so a non-null value means it was
        // shown.
        assertNotNull("shown with AdOpenApp's callback", ad.fullScreenContentCallback)
        assertNotNull(openAd())
        // After the dismissal AdOpenApp must hold a different ad object.
        assertTrue("a new ad loaded after the dismissal", openAd() !== ad)
    }

    @Test
    fun appOpenAdIsNotShownOnTheSplash() {
        // The meanwhile step sets DisconnectVPN.disconnectVpn; the ad must stay unshown and must
        // not be replaced.
        val ad = returnToForeground(SplashActivity::class.java) { DisconnectVPN.disconnectVpn = true }
        assertNull(ad.fullScreenContentCallback)
        assertSame(ad, openAd())
    }

    @Test
    fun appOpenAdIsNotShownAfterThePurchase() {
        val app = RuntimeEnvironment.getApplication()
        // A stored "inApp" flag must keep the ad from being shown.
        val ad = returnToForeground(UIActivity::class.java) { PrefsStore(app).writeBoolean("inApp", true) }
        assertNull(ad.fullScreenContentCallback)
    }

    @Test
    fun interstitialLoadsTheMediumUnitOrFallsBackToTheNormalOne() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Clears the shared AdManager.ad, runs one load and reports whether an ad ended up there.
        fun loads(forceMedium: Boolean, forceNormal: Boolean, medium: String, normal: String): Boolean {
            AdManager.ad = null
            InterstitialAds.loadInterstitialWithFallback(activity, forceMedium, forceNormal, medium, normal)
            idle()
            return AdManager.ad != null
        }
        // The labels give the expected path: the medium unit, the normal one when medium fails or
        // is off, nothing when normal is off too or after a purchase.
        assertTrue("medium", loads(true, true, "medium", ""))
        assertTrue("medium fails: normal", loads(true, true, "", "normal"))
        assertTrue("medium off: normal", loads(false, true, "medium", "normal"))
        assertFalse("medium fails, normal off", loads(true, false, "", "normal"))
        PrefsStore(activity).writeBoolean("inApp", true)
        assertFalse("purchased", loads(true, true, "medium", "normal"))
    }

    @Test
    fun mediumInterstitialFallsBackToTheLowAdAndReportsOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val calls = mutableListOf<String>()
        // Each run clears the record and the shared ad, optionally loads one, shows, and returns
        // which of the three callbacks fired.
        fun show(medium: Boolean, low: Boolean, withAd: Boolean): List<String> {
            calls.clear()
            AdManager.ad = null
            if (withAd) InterstitialAds.loadInterstitialWithFallback(activity, true, true, "medium", "normal")
            idle()
            InterstitialAds.showMediumInterstitial(activity, medium, low,
                { calls.add("dismissed") }, { calls.add("failed") }, { calls.add("notAvailable") })
            idle()
            return calls
        }
        // One callback per show, and a shown ad is cleared from AdManager.
        assertEquals(listOf("dismissed"), show(medium = true, low = false, withAd = true))
        assertNull(AdManager.ad)
        assertEquals(listOf("dismissed"), show(medium = false, low = true, withAd = true))
        // With no loaded ad only the not-available callback runs.
        assertEquals(listOf("notAvailable"), show(medium = true, low = true, withAd = false))
    }

    @Test
    fun mainScreenShowsTheNativeAdInItsFrameOrHidesTheFrame() {
        val c = Robolectric.buildActivity(UIActivity::class.java).setup().also { idle() }
        val frame = c.get().findViewById<FrameLayout>(R.id.frameLayout)
        // The native ad view is expected as the frame's first child.
        val adView = frame.getChildAt(0) as NativeAdView
        assertEquals(View.VISIBLE, frame.visibility)
        assertSame(NativeAds.nativeAd, adView.nativeAd)
        assertEquals(NativeAds.nativeAd!!.headline, (adView.headlineView as TextView).text)
        assertEquals(View.GONE, c.get().findViewById<View>(R.id.adsText).visibility)
        // Resuming must replace the ad view, not add a second one.
        c.pause().resume().also { idle() }
        assertEquals("one ad, not a stack", 1, frame.childCount)

        Ads.nativeMainScreenEnabled = false // the main-screen native ad's switch: the load reports an error
        val off = Robolectric.buildActivity(UIActivity::class.java).setup().also { idle() }.get()
        // When the load reports an error the frame is hidden as INVISIBLE.
        assertEquals(View.INVISIBLE, off.findViewById<View>(R.id.frameLayout).visibility)
    }

    @Test
    fun connectedStateShowsTheFullscreenAd() {
        val activity = Robolectric.buildActivity(UIActivity::class.java).setup().also { idle() }.get()
        val ad = AdManager.ad!!
        // A CONNECTED status report is expected to show the loaded interstitial and clear it from
        // AdManager.
        OpenVPNService.report(activity, "CONNECTED")
        idle()
        assertNotNull("shown", ad.fullScreenContentCallback)
        assertNull("and dismissed", AdManager.ad)
    }

    @Test
    fun adLoaderLoadsInlineUnlessBothFlagsSendItToTheBackgroundExecutor() {
        val context = RuntimeEnvironment.getApplication()
        val threads = mutableListOf<String>()
        // One count per load; the wait fails if any callback has not run within five seconds.
        val done = CountDownLatch(3)
        fun load() = AdLoader.load(context, AdType.NATIVE, AdRequest(null)) {
            assertEquals(AdType.NATIVE, it)
            synchronized(threads) { threads.add(Thread.currentThread().name) }
            done.countDown()
        }
        val main = Thread.currentThread().name
        load()
        m10.k.set(true)
        load()
        xz.d9.set(true)
        load()
        assertTrue(done.await(5, TimeUnit.SECONDS))
        // The first two loads call back on the calling thread; only the third, with both flags
        // true, calls back on "ads-background".
        assertEquals(listOf(main, main, "ads-background"), threads)
        // Reset so the flags do not carry into later tests.
        m10.k.set(false)
        xz.d9.set(false)
    }

    @Test
    fun itemEventLoggerLogsTheEventNamedByItemIdWithItemName() {
        // The event is expected in the watched list as its item id and name joined by a space.
        val events = TestSupport.watchAnalytics()
        ItemEventLogger.logItemEvent("server_pick", "france_1")
        TestSupport.waitUntil { "server_pick france_1" in events }
    }
}
