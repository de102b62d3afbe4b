package com.syteza.vpnpro.activity

import app.permission.AppSetup
import com.syteza.vpnpro.TestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.AppServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ServerListTest {
    private var server: AppServer? = null

    @Before
    fun setUp() = TestSupport.freshProcess()

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun firstStartFetchesDownloadsAndStoresTheList() {
        server = TestSupport.startServer()
        val activity = Robolectric.buildActivity(UIActivity::class.java).setup().get()

        TestSupport.waitUntil { UIActivity.shouldReconnect && UIActivity.serverList?.size == 4 }
        val dir = activity.getExternalFilesDir(null)!!
        for (name in listOf("fr1.ovpn", "pk1.ovpn", "ca1.ovpn", "ru1.ovpn")) {
            assertTrue(name, File(dir, name).readText().startsWith("client"))
        }
        val stored = AppSetup.database.vpnDao().getAll()
        assertEquals(listOf("France", "Pakistan", "Canada", "Russia"), stored.map { it.country_name })
    }
}
