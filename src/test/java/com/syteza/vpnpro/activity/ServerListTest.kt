/*
 * Robolectric tests of how UIActivity gets its server list: fetched from the stub server with each
 * .ovpn config downloaded to the external files directory and the list stored through the DAO,
 * read from the database when the server is down, or taken from a built-in list of eight when both
 * are empty and fetched again after a connectivity broadcast. shouldReconnect is used as the sign
 * that loading and downloads have finished. The base URL comes from the
 * ServerApi.BASE_URL_PROPERTY system property, and any server a test starts is kept so tearDown
 * can stop it.
 */
package com.syteza.vpnpro.activity

import android.content.Intent
import android.net.ConnectivityManager
import app.permission.AppSetup
import com.syteza.vpnpro.TestSupport
import com.syteza.vpnpro.database_for_list.VPNModelEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.ServerApi
import stubserver.AppServer
import java.io.File
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ServerListTest {
    private var server: AppServer? = null

    @Before
    fun setUp() = TestSupport.freshProcess()

    @After
    fun tearDown() {
        server?.stop()
    }

    /**
     * Runs the block on a new thread and waits for it, because the DAO refuses main-thread calls,
     * as the last test checks.
     */
    private fun offMain(block: () -> Unit) = thread { block() }.join()

    /**
     * Empty while the static list is still null.
     */
    private fun countries() = UIActivity.serverList.orEmpty().map { it.country_name }

    @Test
    fun firstStartFetchesDownloadsAndStoresTheList() {
        server = TestSupport.startServer()
        val activity = Robolectric.buildActivity(UIActivity::class.java).setup().get()

        TestSupport.waitUntil { UIActivity.shouldReconnect && UIActivity.serverList?.size == 4 }
        val dir = activity.getExternalFilesDir(null)!!
        for (name in listOf("fr1.ovpn", "pk1.ovpn", "ca1.ovpn", "ru1.ovpn")) {
            assertTrue(name, File(dir, name).readText().startsWith("client"))
        }
        var stored: List<VPNModelEntity> = emptyList()
        offMain { stored = AppSetup.database.vpnDao().getAll() }
        // The stored order and the shown order both match the order in the served list.
        assertEquals(listOf("France", "Pakistan", "Canada", "Russia"), stored.map { it.country_name })
        assertEquals(listOf("France", "Pakistan", "Canada", "Russia"), countries())
    }

    @Test
    fun laterStartWithTheServerDownReadsTheStoredList() {
        offMain {
            // A single stored row is enough; with the server down nothing replaces it.
            AppSetup.database.vpnDao().insert(VPNModelEntity("Japan", "f", "jp.ovpn", "u", "p", "udp", "1", "http://x/jp.ovpn"))
        }
        TestSupport.serverDown()
        Robolectric.buildActivity(UIActivity::class.java).setup()

        TestSupport.waitUntil { countries() == listOf("Japan") }
    }

    @Test
    fun emptyDatabaseAndServerDownUseTheBuiltInServersThenRefetchWhenOnline() {
        // Binds a free port and closes it at once, so the URL points at a port with nothing
        // listening until the stub server is started on it.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty(ServerApi.BASE_URL_PROPERTY, "http://127.0.0.1:$port/")
        Robolectric.buildActivity(UIActivity::class.java).setup()
        TestSupport.waitUntil { UIActivity.serverList?.size == 8 }
        assertEquals("Islamabad", countries()[0])

        server = AppServer.start(port, File("stubs/server-data"))
        // The broadcast is expected to make UIActivity fetch again, now that the server answers.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        TestSupport.waitUntil { countries() == listOf("France", "Pakistan", "Canada", "Russia") }
        var stored = 0
        offMain { stored = AppSetup.database.vpnDao().getAll().size }
        assertEquals(4, stored)
        TestSupport.waitUntil { UIActivity.shouldReconnect }
    }

    @Test
    fun configNameOutsideTheFilesDirIsRefused() {
        val data = File(RuntimeEnvironment.getApplication().cacheDir, "data").apply { mkdirs() }
        // The file name leads out of the files directory with "..", while the entry itself must
        // still appear in the list.
        File(data, "servers.json").writeText(
            """[{"country_name":"Evil","file_name":"../evil.ovpn","vip":"1","url":"{base}/servers.json"}]"""
        )
        server = AppServer.start(0, data)
        System.setProperty(ServerApi.BASE_URL_PROPERTY, server!!.baseUrl())
        val activity = Robolectric.buildActivity(UIActivity::class.java).setup().get()

        TestSupport.waitUntil { countries() == listOf("Evil") }
        // A fixed pause gives any download time to run before checking that no file appeared one
        // directory up.
        Thread.sleep(300)
        TestSupport.waitUntil { true }
        assertFalse(File(activity.getExternalFilesDir(null)!!.parentFile, "evil.ovpn").exists())
        // shouldReconnect must stay false when the only config is refused.
        assertFalse(UIActivity.shouldReconnect)
    }

    @Test
    fun aFailedConfigDownloadMovesOnToTheNext() {
        val data = File(RuntimeEnvironment.getApplication().cacheDir, "partial").apply { mkdirs() }
        File(data, "ok.ovpn").writeText("client\n")
        // The first entry names a file the server does not have, so its download fails.
        File(data, "servers.json").writeText(
            """[{"country_name":"Gone","file_name":"gone.ovpn","url":"{base}/gone.ovpn"},
               {"country_name":"Ok","file_name":"ok.ovpn","url":"{base}/ok.ovpn"}]"""
        )
        server = AppServer.start(0, data)
        System.setProperty(ServerApi.BASE_URL_PROPERTY, server!!.baseUrl())
        val activity = Robolectric.buildActivity(UIActivity::class.java).setup().get()

        TestSupport.waitUntil { UIActivity.shouldReconnect }
        // The second config is still downloaded after the first one failed, and the failed one
        // leaves no file behind.
        assertEquals("client\n", File(activity.getExternalFilesDir(null), "ok.ovpn").readText())
        assertFalse(File(activity.getExternalFilesDir(null), "gone.ovpn").exists())
    }

    @Test
    fun daoStoresReadsBackAndClearsOffTheMainThreadOnly() {
        val dao = AppSetup.database.vpnDao()
        // On the main thread any DAO query throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { dao.getAll() }
        var rows: List<VPNModelEntity> = emptyList()
        offMain {
            // A user name containing quotes and SQL text must read back unchanged, showing it is
            // stored as a plain value.
            dao.insert(VPNModelEntity("A", null, "a.ovpn", "u'; DROP TABLE HistoryTable; --", "p", "udp", "0", "url"))
            // Built with only a country name; its flag reads back as the string "null", unlike the
            // explicit null in row A.
            dao.insert(VPNModelEntity("B"))
            rows = dao.getAll()
        }
        assertEquals(listOf("A", "B"), rows.map { it.country_name })
        assertNull(rows[0].flag)
        assertEquals("u'; DROP TABLE HistoryTable; --", rows[0].user_name)
        assertEquals("null", rows[1].flag)
        // ids grow in insertion order.
        assertTrue(rows[1].id > rows[0].id)
        offMain {
            dao.deleteAll()
            rows = dao.getAll()
        }
        assertTrue(rows.isEmpty())
    }
}
