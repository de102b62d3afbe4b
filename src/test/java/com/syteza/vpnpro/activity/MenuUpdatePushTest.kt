/*
 * Robolectric tests of the main screen's toolbar menu, the rating dialog, the in-app update check,
 * push notifications handled by FCMService and the notification permission request. StoreShadow
 * replaces AppUpdateManagerFactory.create with a FakeAppUpdateManager that each update test
 * assigns before building the main screen, so the test can drive the Play update flow step by
 * step. Update behaviour depends on three private static flags of SplashActivity, written by
 * reflection in updateFlags and restored after every test. Dexter's singleton is cleared before
 * each test so an instance from an earlier test is not reused.
 */
package com.syteza.vpnpro.activity

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.permission.AppSetup
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.firebase.messaging.RemoteMessage
import com.karumi.dexter.Dexter
import com.karumi.dexter.DexterActivity
import com.syteza.vpnpro.R
import com.syteza.vpnpro.TestSupport
import com.syteza.vpnpro.fcm.FCMService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The Play Store stands here as app-update's own FakeAppUpdateManager. */
@Implements(AppUpdateManagerFactory::class)
class StoreShadow {
    companion object {
        lateinit var fake: FakeAppUpdateManager

        @JvmStatic
        @Implementation
        fun create(context: Context): AppUpdateManager = fake
    }
}

@RunWith(RobolectricTestRunner::class)
class MenuUpdatePushTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.freshProcess()
        TestSupport.serverDown()
        // Sets Dexter's private static "instance" field to null by reflection, so the next request
        // builds a new Dexter.
        Dexter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Puts back the default flags (optional on, forced off, check enabled), since they are static
     * and would leak into later tests.
     */
    @After
    fun tearDown() = updateFlags(optional = true, force = false, enabled = true)

    /** The remote update flags SplashActivity keeps. */
    private fun updateFlags(optional: Boolean, force: Boolean, enabled: Boolean) {
        // Each key names a private static Boolean field on SplashActivity; setBoolean with a null
        // receiver writes the static value.
        mapOf("optionalUpdate" to optional, "forceUpdate" to force, "updateEnabled" to enabled).forEach { (name, v) ->
            SplashActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.setBoolean(null, v)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Builds and resumes a new UIActivity, then drains the main looper so work it posted, such as
     * the update check and permission request, has run before any assertion.
     */
    private fun mainScreen() = Robolectric.buildActivity(UIActivity::class.java).setup().get().also { idle() }
    private fun next() = shadowOf(app).nextStartedActivity

    @Test
    fun menuItemsStartTheirIntents() {
        val ui = mainScreen()
        val menu = ui.findViewById<Toolbar>(R.id.main_toolbar).menu
        // All five items must be visible before any of them is clicked.
        for (id in listOf(R.id.more, R.id.privacy_policy, R.id.rateus, R.id.remove_ads, R.id.share)) {
            assertTrue(menu.findItem(id).isVisible)
        }
        shadowOf(ui).clickMenuItem(R.id.more)
        // "More" is expected to open the developer's page on the Play Store.
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Apps+Studio"), next().data)
        shadowOf(ui).clickMenuItem(R.id.privacy_policy)
        val policy = next()
        assertEquals(Intent.ACTION_VIEW, policy.action)
        assertEquals(Uri.parse("https://policy.example/2020/03/effective-date-332020-1.html"), policy.data)
        shadowOf(ui).clickMenuItem(R.id.share)
        val share = next()
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        // Share sends the app's store link as plain text in EXTRA_TEXT.
        assertEquals("https://play.google.com/store/apps/details?id=com.syteza.vpnpro", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun rateUsThanksUpToThreeStarsAndOpensTheMarketAbove() {
        val ui = mainScreen()
        shadowOf(ui).clickMenuItem(R.id.rateus)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val bar = dialog.findViewById<RatingBar>(R.id.ratingBar)
        // Setting the rating fires the bar's change listener at once; three stars close the dialog
        // with a thank-you toast and start nothing.
        bar.rating = 3f
        assertFalse(dialog.isShowing)
        assertEquals(ui.getString(R.string.thanks_for_your_time), ShadowToast.getTextOfLatestToast())
        assertNull(next())

        // The same dialog object is shown again, so the bar found before is reused.
        shadowOf(ui).clickMenuItem(R.id.rateus)
        assertTrue(dialog.isShowing)
        // Four stars, above three, close the dialog and open the app's market page.
        bar.rating = 4f
        assertFalse(dialog.isShowing)
        assertEquals(Uri.parse("market://details?id=com.syteza.vpnpro"), next().data)
    }

    @Test
    @Config(shadows = [StoreShadow::class])
    fun flexibleUpdateIsOfferedAndCompletedOnceDownloaded() {
        // setUpdateAvailable(2) makes the fake report an update with version code 2; with the
        // default flags the main screen is expected to start the flexible flow, shown by the
        // confirmation dialog.
        StoreShadow.fake = FakeAppUpdateManager(app).apply { setUpdateAvailable(2) }
        mainScreen()
        val store = StoreShadow.fake
        assertTrue(store.isConfirmationDialogVisible)
        assertFalse(store.isImmediateFlowVisible)
        // Drives the fake through acceptance, download start and completion; the activity is
        // expected to react to the finished download by completing the update, which the fake
        // reports as its install splash screen.
        store.userAcceptsUpdate()
        store.downloadStarts()
        store.downloadCompletes()
        idle()
        assertTrue(store.isInstallSplashScreenVisible)
    }

    @Test
    @Config(shadows = [StoreShadow::class])
    fun forcedUpdateIsImmediateAndADisabledCheckOffersNothing() {
        // A forced update must use the immediate flow and show no confirmation dialog.
        updateFlags(optional = false, force = true, enabled = true)
        StoreShadow.fake = FakeAppUpdateManager(app).apply { setUpdateAvailable(2) }
        mainScreen()
        assertTrue(StoreShadow.fake.isImmediateFlowVisible)
        assertFalse(StoreShadow.fake.isConfirmationDialogVisible)

        // With the check disabled neither flow may appear, even though optional and forced are
        // both true.
        updateFlags(optional = true, force = true, enabled = false)
        // serversLoaded is static and was set by the first main screen, so it is reset before the
        // second one is built.
        UIActivity.serversLoaded = false
        StoreShadow.fake = FakeAppUpdateManager(app).apply { setUpdateAvailable(2) }
        mainScreen()
        assertFalse(StoreShadow.fake.isImmediateFlowVisible || StoreShadow.fake.isConfirmationDialogVisible)
    }

    @Test
    fun withoutThePlayStoreTheCheckFailsQuietly() {
        // Without StoreShadow the real factory is used; the check is expected to start nothing and
        // leave the screen open.
        val ui = mainScreen()
        assertNull(next())
        assertFalse(ui.isFinishing)
    }

    /**
     * Builds a RemoteMessage from string pairs, hands it straight to a new FCMService and returns
     * the last notification posted, which is the one from this message.
     */
    private fun push(vararg pairs: Pair<String, String>): Notification {
        val service = Robolectric.setupService(FCMService::class.java)
        service.onMessageReceived(RemoteMessage(Bundle().apply { pairs.forEach { putString(it.first, it.second) } }))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).allNotifications.last()
    }

    @Test
    fun pushPostsTheNotificationAndATapOnSelfOrPlainOpensTheMainScreen() {
        val n = push("title" to "Hello", "body" to "New servers", "content_type" to "self", "app_id" to "x")
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("New servers", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Receiving a push only posts a notification; no activity starts until it is tapped.
        assertNull("nothing opens before the tap", next())
        // savedIntent is the intent wrapped in the notification's PendingIntent, that is, what a
        // tap would start.
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(UIActivity::class.java.name, open.component!!.className)
        // The flag is required when an activity is started from outside an activity, as from a
        // notification.
        assertTrue(open.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // A push without content_type or app_id also targets UIActivity.
        val plain = push("title" to "T", "body" to "B")
        assertNull(next())
        assertEquals(UIActivity::class.java.name, shadowOf(plain.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun pushWithEmptyContentTypeLinksTheNotificationToAppId() {
        // An empty content_type, unlike "self", makes the tap open the app_id URI.
        val n = push("title" to "T", "body" to "B", "content_type" to "", "app_id" to "market://details?id=other.app")
        assertNull(next())
        assertEquals(Uri.parse("market://details?id=other.app"), shadowOf(n.contentIntent).savedIntent.data)
    }

    @Test
    fun grantedNotificationPermissionRunsTheCallback() {
        val host = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        var granted = false
        // No permission is denied in this test, and the callback is expected to run once the
        // looper drains, with no Dexter screen started.
        AppSetup.INSTANCE.requestNotificationPermission(host) { granted = true }
        idle()
        assertTrue(granted)
        assertNull(next())
    }

    @Test
    fun permanentlyDeniedPermissionOffersTheSettingsScreen() {
        // Denying POST_NOTIFICATIONS makes the main screen's request start DexterActivity.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        mainScreen()
        val request = next()
        assertEquals(DexterActivity::class.java.name, request.component!!.className)
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, request).setup().get()
        val asked = shadowOf(dexter).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        // The denial is delivered as the permission result, as the system would report a refusal,
        // and the looper is drained so Dexter's listener runs.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button must open this app's details page in system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val settings = next()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.parse("package:com.syteza.vpnpro"), settings.data)
    }
}
