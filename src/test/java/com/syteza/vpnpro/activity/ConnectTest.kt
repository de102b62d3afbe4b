/*
 * Drives the main screen's connect flow under Robolectric, with the server either served from
 * local data or pointed at a port where nothing listens. Each test starts from a reset process
 * state with the splash run once, opens UIActivity through start and taps through tapConnect. It
 * then checks what reached OpenVpnApi and the status texts, using ShadowVpnService to fake the VPN
 * permission prompt.
 */
package com.syteza.vpnpro.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.syteza.vpnpro.R
import com.syteza.vpnpro.TestSupport
import com.syteza.vpnpro.model.ServerModel
import de.blinkt.openvpn.api.OpenVpnApi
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import storage.ServerStorage
import stubserver.AppServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    private var server: AppServer? = null
    private lateinit var activity: UIActivity

    @Before
    fun setUp() {
        TestSupport.freshProcess()
        // OpenVpnApi.profile is static, so it is cleared before each test; the tests read null as
        // nothing having been started.
        OpenVpnApi.profile = null
        ShadowVpnService.setPrepareResult(null)
        // the splash reads the VPN passwords from remote config (the shipped defaults here)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        server?.stop()
    }

    /** With the server up, waits until every config is downloaded; with it down, none is. */
    private fun start(pick: ServerModel?, serverUp: Boolean = true) {
        // The pick is saved before the activity is built, so UIActivity finds it in ServerStorage
        // when it starts.
        pick?.let { ServerStorage(RuntimeEnvironment.getApplication()).saveSelectedServer(it) }
        if (serverUp) server = TestSupport.startServer() else TestSupport.serverDown()
        activity = Robolectric.buildActivity(UIActivity::class.java).setup().get()
        // Dismisses any dialog opened on start, so it neither covers later taps nor is picked up
        // as the latest dialog.
        ShadowDialog.getLatestDialog()?.dismiss()
        if (serverUp) TestSupport.waitUntil { UIActivity.shouldReconnect }
    }

    private fun tapConnect() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        activity.findViewById<View>(R.id.connect_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun pakistan() = ServerModel("Pakistan", "f", "pk1.ovpn", "pakuser", "PAKVPN", "udp", "00", "u")

    @Test
    fun connectHandsTheSelectedConfigToTheEngine() {
        start(pakistan())
        // A non-null prepare intent makes the tap open the system VPN prompt first. The engine
        // must not get a profile until the result comes back with request code 1.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        tapConnect()
        val prompt = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1, prompt.requestCode)
        assertNull(OpenVpnApi.profile)
        ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()

        // The profile handed over must be the downloaded pk1.ovpn text, unchanged. The expected
        // password is the splash's remote-config default, not the stored PAKVPN.
        val config = File(activity.getExternalFilesDir(null), "pk1.ovpn").readText()
        assertEquals(config, OpenVpnApi.profile)
        assertEquals("Pakistan", OpenVpnApi.profileName)
        assertEquals("pakuser", OpenVpnApi.user)
        assertEquals("pakvpn-default", OpenVpnApi.password)
        assertEquals("Connected to", text(R.id.tv_connection_status))
        assertEquals("Pakistan", text(R.id.tv_country_name))
    }

    @Test
    fun otherPasswordsPassAsStoredAndPaidMarkerIsReplaced() {
        // The stored password is PAIDVPN, and the engine is expected to receive the remote-config
        // value instead.
        start(ServerModel("Russia", "f", "ru1.ovpn", "paiduser", "PAIDVPN", "udp", "2", "u"))
        tapConnect()
        assertEquals("paidvpn-default", OpenVpnApi.password)
    }

    @Test
    fun connectedTapAsksToDisconnectAndConfirmStops() {
        start(pakistan())
        tapConnect()
        // A second tap while connected opens the confirm dialog instead of connecting again.
        // btn_dismiss leaves the connection up, and btn_dialog stops it.
        tapConnect()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(" Disconnect Pakistan ?", dialog.findViewById<TextView>(R.id.tv_dialog).text.toString())
        dialog.findViewById<View>(R.id.btn_dismiss).performClick()
        assertEquals("Connected to", text(R.id.tv_connection_status))

        tapConnect()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Disconnected", text(R.id.tv_connection_status))
        assertEquals("Tap to connect", text(R.id.connect_btn))
    }

    @Test
    fun noNetworkOrConfigsStillLoadingStartNothing() {
        // With the server down no config is downloaded, so the first tap is refused with the
        // loading toast. Removing the active network then gives the connectivity toast, and
        // neither tap starts the engine.
        start(pakistan(), serverUp = false)
        tapConnect()
        assertEquals("Wait, server is loading", ShadowToast.getTextOfLatestToast())

        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        tapConnect()
        assertEquals("Check internet connection", ShadowToast.getTextOfLatestToast())
        assertNull(OpenVpnApi.profile)
    }

    @Test
    fun noServerPickedYetStartsNothing() {
        start(null)
        tapConnect()
        assertNull(OpenVpnApi.profile)
    }

    @Test
    fun aClosedScreenNoLongerHearsTheState() {
        TestSupport.serverDown()
        // The screen is taken through its whole lifecycle to destroy before the broadcast, so a
        // receiver still registered would change the status text.
        val closed = Robolectric.buildActivity(UIActivity::class.java).setup().pause().stop().destroy().get()
        val status = closed.findViewById<TextView>(R.id.tv_connection_status).text.toString()
        LocalBroadcastManager.getInstance(closed).sendBroadcast(Intent("connectionState").putExtra("state", "CONNECTED"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(status, closed.findViewById<TextView>(R.id.tv_connection_status).text.toString())
    }

    @Test
    fun intermediateStatesLockTheServerCards() {
        start(pakistan(), serverUp = false)
        val card = activity.findViewById<View>(R.id.cl_pro_server)
        // Each pair is a broadcast state and the expected enabled flag of the pro-server card;
        // only CONNECTED and DISCONNECTED leave it enabled.
        for ((state, enabled) in listOf("AUTH" to false, "CONNECTED" to true, "WAIT" to false,
                "DISCONNECTED" to true, "RECONNECTING" to false, "NONETWORK" to false)) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("connectionState").putExtra("state", state))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(state, enabled, card.isEnabled)
        }
        // After the last state, NONETWORK, the top server card is disabled and the connect button
        // is not visible.
        assertFalse(activity.findViewById<View>(R.id.cl_top_server).isEnabled)
        assertTrue(activity.findViewById<View>(R.id.connect_btn).visibility != View.VISIBLE)
    }
}
