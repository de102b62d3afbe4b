package com.syteza.vpnpro.premium

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import app.ads.AdManager
import app.ads.NativeAds
import app.billing.PrefsStore
import com.android.billingclient.api.BillingClient
import com.syteza.vpnpro.R
import com.syteza.vpnpro.TestSupport
import com.syteza.vpnpro.activity.UIActivity
import dialogs.PremiumDialog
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    @Before
    fun setUp() {
        TestSupport.freshProcess()
        TestSupport.serverDown()
        BillingClient.offerPurchaseForTest(null) // billing offers nothing again
    }

    private fun mainScreen() = Robolectric.buildActivity(UIActivity::class.java).setup().also { ShadowLooper.idleMainLooper() }

    private fun latest() = ShadowDialog.getLatestDialog() as PremiumDialog

    /** Dialogs report their dismissal through the main looper. */
    private fun dismissedBy(action: (PremiumDialog) -> Unit) {
        action(latest())
        ShadowLooper.idleMainLooper()
    }

    private fun buy() = dismissedBy { it.findViewById<View>(R.id.btn_buy).performClick() }

    @Test
    fun resumeOffersPremiumByItsRulesAndRemoveAdsOffersItToo() {
        val events = TestSupport.watchAnalytics()
        val c = mainScreen()
        val first = latest()
        assertTrue(first.isShowing)
        TestSupport.waitUntil { events.any { Regex("\\w+_premium_showing \\w+_premium->show_user_0").matches(it) } }

        c.pause().resume()
        assertSame("not again while displayed", first, latest())
        dismissedBy { it.dismiss() }
        repeat(3) { c.pause().resume(); dismissedBy { it.dismiss() } }
        assertEquals("offered on three resumes, then no more", 3, PremiumDialog.showCount)
        TestSupport.waitUntil { "premium_showing premium->showing_count_complete" in events }

        shadowOf(c.get()).clickMenuItem(R.id.remove_ads)
        assertTrue(latest().isShowing)
        assertEquals(4, PremiumDialog.showCount)
        dismissedBy { it.dismiss() }
        val connectivity = c.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        shadowOf(c.get()).clickMenuItem(R.id.remove_ads)
        assertEquals(c.get().getString(R.string.you_have_no_internet), ShadowToast.getTextOfLatestToast())
        assertEquals(4, PremiumDialog.showCount)
    }

    @Test
    fun buyingWhileBillingAnswersUnpaidChangesNothing() {
        val c = mainScreen()
        buy()
        assertFalse(latest().isShowing)
        assertFalse(PrefsStore(c.get()).readBoolean("inApp"))
        assertNotNull(AdManager.ad)
        assertNotNull(NativeAds.nativeAd)
        assertTrue(BillingClient.acknowledgedTokens().isEmpty())
        c.pause().resume()
        assertEquals("the resume after the billing flow offers it no more", 1, PremiumDialog.showCount)
        assertFalse(PremiumDialog.isPending())
    }

    @Test
    fun buyingVpn1RemovesTheAds() {
        BillingClient.offerPurchaseForTest("vpn_1")
        val c = mainScreen()
        assertNotNull(AdManager.ad)
        assertNotNull(NativeAds.nativeAd)
        buy()
        assertTrue(PrefsStore(c.get()).readBoolean("inApp"))
        assertNull(AdManager.ad)
        assertNull(NativeAds.nativeAd)
        assertEquals(1, BillingClient.acknowledgedTokens().size)

        c.pause().resume().also { ShadowLooper.idleMainLooper() }
        assertNull("no ad loads afterwards", AdManager.ad)
        assertNull(NativeAds.nativeAd)
        assertEquals(1, PremiumDialog.showCount)
        shadowOf(c.get()).clickMenuItem(R.id.remove_ads)
        assertEquals("Already Purchased", ShadowToast.getTextOfLatestToast())
    }
}
