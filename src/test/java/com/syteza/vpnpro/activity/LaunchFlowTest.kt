/*
 * Robolectric tests of the launch path: SplashActivity chooses between the privacy screen, the
 * main screen or a notification target, PrivacyActivity stores acceptance, StartActivity fills a
 * progress bar and reveals a button that opens UIActivity, and back on UIActivity leads to
 * ExitActivity. Each test starts from TestSupport.freshProcess with the server marked down and the
 * "myPref" preferences wiped, so first-launch behaviour is the default. Started activities are
 * taken one at a time from the application shadow's queue, and the main looper is advanced by hand
 * to cross the splash delay.
 */
package com.syteza.vpnpro.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import app.ads.Ads
import com.syteza.vpnpro.R
import com.syteza.vpnpro.TestSupport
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
import vpn.VpnConnectionManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use asks again for the shadow of the current main looper instead of
     * keeping one captured when the test object was built.
     */
    private val main get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        TestSupport.freshProcess()
        TestSupport.serverDown()
        // commit() writes synchronously, so "check_value" is gone before the splash reads it; a
        // flag left by an earlier test would otherwise skip the privacy screen.
        app.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().clear().commit()
    }

    /**
     * Defaults to the launcher intent the package manager reports for the app, so the splash sees
     * what a home-screen tap would send; setup() runs create, start and resume.
     */
    private fun splash(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!) =
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

    /**
     * Removes and returns the oldest recorded activity start, or null when none is queued, so each
     * call consumes exactly one start.
     */
    private fun next() = shadowOf(app).nextStartedActivity

    private fun <T : Activity> open(intent: Intent, type: Class<T>): T {
        // Fails early if the intent targets a class other than the expected one, before any
        // controller is built for it.
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun waitForStartButton(start: StartActivity): View {
        val button = start.findViewById<View>(R.id.start)
        // StartActivity reveals the button on its own timing in real time, so the test polls for
        // up to 10000 ms through TestSupport.waitUntil rather than advancing the looper.
        TestSupport.waitUntil(10000) { button.visibility == View.VISIBLE }
        return button
    }

    @Test
    fun firstLaunchGoesThroughPrivacyAndStartToTheMainScreen() {
        // With every ad switch off, privacy and start screens open without ads; the assertions at
        // the end expect the flow to have set all five back to true.
        Ads.appOpenEnabled = false; Ads.onConnectFullscreenEnabled = false; Ads.mediumFullscreenEnabled = false
        Ads.nativePrivacyPolicyEnabled = false; Ads.nativeMainScreenEnabled = false
        splash()
        // Five seconds of looper time cover the splash delay, and the privacy screen is expected
        // because "check_value" is unset.
        main.idleFor(Duration.ofSeconds(5))
        val privacy = open(next(), PrivacyActivity::class.java)
        privacy.findViewById<View>(R.id.btn_accept).performClick()
        // Acceptance is stored as "check_value" true, the same flag the later-launch test sets
        // directly to skip privacy.
        assertTrue(app.getSharedPreferences("myPref", Context.MODE_PRIVATE).getBoolean("check_value", false))
        assertTrue(privacy.isFinishing)
        val start = open(next(), StartActivity::class.java)
        waitForStartButton(start).performClick()
        assertEquals(UIActivity::class.java.name, next().component!!.className)

        assertTrue(Ads.appOpenEnabled && Ads.onConnectFullscreenEnabled && Ads.mediumFullscreenEnabled)
        assertTrue(Ads.nativePrivacyPolicyEnabled && Ads.nativeMainScreenEnabled)
        assertEquals("pakvpn-default", SplashActivity.getPakVpnPass())
        assertEquals("paidvpn-default", SplashActivity.getPaidVpnPass())
    }

    @Test
    fun laterLaunchOpensTheMainScreenAfterFiveSeconds() {
        // With acceptance already stored, the splash skips privacy and goes straight to
        // UIActivity.
        app.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putBoolean("check_value", true).commit()
        splash()
        // Nothing starts at 4900 ms; the extra 100 ms reaching exactly 5000 ms triggers the start,
        // which pins the delay to five seconds.
        main.idleFor(Duration.ofMillis(4900))
        assertNull(next())
        main.idleFor(Duration.ofMillis(100))
        assertEquals(UIActivity::class.java.name, next().component!!.className)
    }

    @Test
    fun notificationExtrasRestartTheSplashOrOpenTheLink() {
        // content_type "self" makes the splash start a new copy of itself without extras and
        // finish, so the new copy does not see the same extra again.
        val self = splash(Intent(app, SplashActivity::class.java).putExtra("content_type", "self"))
        val restart = next()
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        assertNull(restart.extras)
        assertTrue(self.isFinishing)

        // content_type "app" with an app_id turns that string into an ACTION_VIEW intent and
        // finishes the splash.
        val link = Intent(app, SplashActivity::class.java)
            .putExtra("content_type", "app").putExtra("app_id", "market://details?id=some.app")
        val linked = splash(link)
        val view = next()
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("market://details?id=some.app"), view.data)
        assertTrue(linked.isFinishing)

        // Without app_id the link cannot be made: the splash goes on as usual.
        val plain = splash(Intent(app, SplashActivity::class.java).putExtra("content_type", "app"))
        assertNull(next())
        assertFalse(plain.isFinishing)
        // Falls through to the usual delay; privacy is expected because setUp cleared acceptance.
        main.idleFor(Duration.ofSeconds(5))
        assertEquals(PrivacyActivity::class.java.name, next().component!!.className)
    }

    @Test
    fun startScreenFillsTheBarThenOpensTheMainScreen() {
        // Wall-clock time is recorded because the reveal is awaited in real time, not on the
        // paused looper.
        val begin = System.currentTimeMillis()
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val bar = start.findViewById<ProgressBar>(R.id.pBar)
        assertEquals(View.GONE, start.findViewById<View>(R.id.start).visibility)
        val button = waitForStartButton(start)
        // The reveal must take at least 2900 ms, and by then the bar must sit at 30 with both it
        // and the loading view gone.
        assertTrue(System.currentTimeMillis() - begin >= 2900)
        assertEquals(30, bar.progress)
        assertEquals(View.GONE, bar.visibility)
        assertEquals(View.GONE, start.findViewById<View>(R.id.loading).visibility)
        button.performClick()
        assertEquals(UIActivity::class.java.name, next().component!!.className)
        assertTrue(start.isFinishing)
    }

    @Test
    fun backOnTheMainScreenAsksToExit() {
        // The flag is static in VpnConnectionManager.state and outlives a test, so it is reset
        // before the exit screen is exercised.
        VpnConnectionManager.state.stopRequested = false
        val ui = Robolectric.buildActivity(UIActivity::class.java).setup().get()
        ui.onBackPressed()
        // Back starts ExitActivity instead of finishing the main screen.
        val exitIntent = next()
        assertFalse(ui.isFinishing)

        // The one exit intent is opened twice to build two separate exit screens, one for each
        // answer.
        val no = open(exitIntent, ExitActivity::class.java)
        no.findViewById<View>(R.id.tv_no_btn_exit_act).performClick()
        assertTrue(no.isFinishing)
        assertFalse("staying asks for no stop", VpnConnectionManager.state.stopRequested)

        val yes = open(exitIntent, ExitActivity::class.java)
        yes.findViewById<View>(R.id.tv_yes_btn_exit_act).performClick()
        assertTrue(yes.isFinishing)
        assertTrue(VpnConnectionManager.state.stopRequested)
    }
}
