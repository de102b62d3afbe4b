/*
 * Robolectric tests of the server pickers opened from the main screen's four cards, each expected
 * to list one country from the stub server's data. setUp starts the stub server, builds UIActivity
 * and waits until it has four servers and shouldReconnect is set, so every test begins with a
 * loaded list. A picker is started for a result; tapping a row saves the server through
 * ServerStorage and returns RESULT_OK, which the test passes back to UIActivity to check that it
 * connects through OpenVpnApi.
 */
package com.syteza.vpnpro.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syteza.vpnpro.R
import com.syteza.vpnpro.TestSupport
import de.blinkt.openvpn.api.OpenVpnApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowVpnService
import storage.ServerStorage
import stubserver.AppServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PickersTest {
    private lateinit var server: AppServer
    private lateinit var main: ActivityController<UIActivity>
    private val ui get() = main.get()

    @Before
    fun setUp() {
        TestSupport.freshProcess()
        // profileName is static and is what the connect checks read, so it is cleared to tell a
        // new connection from one left by another test.
        OpenVpnApi.profileName = null
        ShadowVpnService.setPrepareResult(null) // VPN permission already granted
        server = TestSupport.startServer()
        main = Robolectric.buildActivity(UIActivity::class.java).setup()
        // Polls until both static values show that the server list has loaded.
        TestSupport.waitUntil { UIActivity.shouldReconnect && UIActivity.serverList?.size == 4 }
    }

    @After
    fun tearDown() = server.stop()

    /** Taps a main-screen card past the 1000 ms click guard; returns the started intent or null. */
    private fun tapCard(id: Int): Intent? {
        // One second of looper time lets the guard accept the next tap, even right after a
        // previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ui.findViewById<android.view.View>(id).performClick()
        // Only starts made for a result are read, and each call consumes one.
        return shadowOf(ui).nextStartedActivityForResult?.intent
    }

    private fun open(intent: Intent): Activity {
        val picker = Robolectric.buildActivity(
            Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return picker
    }

    private fun rows(picker: Activity): List<RecyclerView.ViewHolder> {
        val list = picker.findViewById<RecyclerView>(R.id.recycle_view)
        // A detached RecyclerView has no size, so it is measured and laid out on 1080 by 1920 to
        // bind view holders; findViewHolderForAdapterPosition returns null for positions that are
        // not bound.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!! }
    }

    private fun names(picker: Activity) =
        rows(picker).map { it.itemView.findViewById<TextView>(R.id.txt_view).text.toString() }

    @Test
    fun eachCardListsItsTier() {
        val expected = listOf(
            Triple(R.id.cl_pro_server, ProServerActivity::class.java, "Canada"),
            Triple(R.id.cl_top_server, TopServerActivity::class.java, "Russia"),
            Triple(R.id.cl_vip_server, VipServerActivity::class.java, "France"),
            Triple(R.id.cl_optimal_server, VipServerActivity::class.java, "Pakistan"),
        )
        // The optimal and VIP cards both open VipServerActivity, yet each is expected to list a
        // different country.
        for ((card, screen, country) in expected) {
            val intent = tapCard(card)!!
            assertEquals(screen.name, intent.component!!.className)
            val picker = open(intent)
            // The country doubles as the failure message.
            assertEquals(country, listOf(country), names(picker))
            picker.onBackPressed()
        }
    }

    @Test
    fun aRowTapSavesThePickAndTheMainScreenConnectsWithIt() {
        val intent = tapCard(R.id.cl_optimal_server)!!
        // The main screen is paused while the picker covers it and resumed after the result, as
        // with a real activity on top.
        main.pause()
        val picker = open(intent)
        rows(picker)[0].itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertTrue(picker.isFinishing)
        assertEquals("Pakistan", ServerStorage(RuntimeEnvironment.getApplication()).selectedServer.country_name)

        // receiveResult delivers the picker's result to UIActivity's onActivityResult for this
        // request.
        shadowOf(ui).receiveResult(intent, Activity.RESULT_OK, null)
        main.resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Pakistan", UIActivity.selectedServer!!.country_name)
        assertEquals("Pakistan", OpenVpnApi.profileName)
        // The profile is expected to be the downloaded config text, which starts with "client".
        assertTrue(OpenVpnApi.profile.startsWith("client"))
        assertEquals("Pakistan", ui.findViewById<TextView>(R.id.tv_country_name).text.toString())
    }

    @Test
    fun backReturnsWithoutAPickAndTheCardsOpenAgain() {
        val intent = tapCard(R.id.cl_pro_server)!!
        // While the first picker is pending, a tap on another card starts nothing.
        assertNull("a second tap while a list is open", tapCard(R.id.cl_top_server))
        val picker = open(intent)
        picker.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).resultCode)
        assertTrue(picker.isFinishing)
        // A cancelled result must leave storage empty and start no connection.
        shadowOf(ui).receiveResult(intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ServerStorage(ui).selectedServer)
        assertNull(OpenVpnApi.profileName)

        val again = open(tapCard(R.id.cl_top_server)!!)
        rows(again)[0].itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(again).resultCode)
        // After a completed pick the cards open again too.
        assertEquals(VipServerActivity::class.java.name, tapCard(R.id.cl_vip_server)!!.component!!.className)
    }
}
