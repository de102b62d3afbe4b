package com.syteza.vpnpro.library

import android.os.IBinder
import android.os.Parcel
import android.util.TypedValue
import androidx.appcompat.view.ContextThemeWrapper
import app.ipc.RemoteProxy
import app.ipc.RemoteStub
import app.metrics.ClientMetrics
import app.metrics.GlobalMetrics
import app.metrics.LogEventDropped
import app.metrics.LogSourceMetrics
import app.metrics.StorageMetrics
import app.metrics.TimeWindow
import app.pem.PemHeader
import app.pem.PemReader
import app.pem.PemWriter
import app.theme.ThemeOverlayHelper
import com.syteza.vpnpro.R
import org.bouncycastle.util.io.pem.PemObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.io.StringReader
import java.io.StringWriter
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {
    @Test
    fun pemWriterWritesLinesOf64AndPemReaderReadsThemBack() {
        val content = ByteArray(100) { it.toByte() }
        val headers = listOf(PemHeader("Proc-Type", "4,ENCRYPTED"), PemHeader("DEK-Info", "AES-128-CBC,00FF"))
        val out = StringWriter()
        PemWriter(out).use { it.writeObject(PemObject("RSA PRIVATE KEY", headers, content)) }
        val b64 = Base64.getEncoder().encodeToString(content)
        val expected = listOf("-----BEGIN RSA PRIVATE KEY-----", "Proc-Type: 4,ENCRYPTED", "DEK-Info: AES-128-CBC,00FF", "",
            b64.substring(0, 64), b64.substring(64, 128), b64.substring(128), "-----END RSA PRIVATE KEY-----", "")
        assertEquals(expected.joinToString(System.lineSeparator()), out.toString())

        val read = PemReader(StringReader("junk before\n$out")).readObject()
        assertEquals("RSA PRIVATE KEY", read.type)
        assertEquals(headers, read.headers)
        assertArrayEquals(content, read.content)
        val noEnd = out.toString().substringBefore("-----END")
        assertThrows(IOException::class.java) { PemReader(StringReader(noEnd)).readObject() }
    }

    @Test
    fun clientMetricsEncodesByTheProtobufTags() {
        val metrics = ClientMetrics.newBuilder()
            .setWindow(TimeWindow.newBuilder().setStart(1).setEnd(2).build())
            .addLogSourceMetrics(LogSourceMetrics.newBuilder().setLogSource("a")
                .setLogEventDroppedList(listOf(LogEventDropped(3))).build())
            .addLogSourceMetrics(LogSourceMetrics.newBuilder().setLogSource("b").build())
            .setGlobalMetrics(GlobalMetrics.newBuilder()
                .setStorageMetrics(StorageMetrics.newBuilder().setCurrentSize(5).setMaxSize(10).build()).build())
            .build()
        val expected = listOf(
            0x0A, 4, 0x08, 1, 0x10, 2,                        // 1 window: 1 start=1, 2 end=2
            0x12, 7, 0x0A, 1, 'a'.code, 0x12, 2, 0x08, 3,     // 2 log source "a", 2 dropped: 1 count=3
            0x12, 3, 0x0A, 1, 'b'.code,                       // 2 log source "b"
            0x1A, 6, 0x0A, 4, 0x08, 5, 0x10, 10               // 3 global: 1 storage: 1 current=5, 2 max=10
        ).map { it.toByte() }.toByteArray()                   // 4 label "" is left out
        assertArrayEquals(expected, metrics.toByteArray())
    }

    @Test
    fun createThemedContextWrapsInTheOverlayFromAttrs() {
        val context = RuntimeEnvironment.getApplication().apply { setTheme(R.style.AppTheme) }
        fun isLight(c: android.content.Context) =
            TypedValue().also { c.theme.resolveAttribute(R.attr.isLightTheme, it, true) }.data != 0
        val overlay = Robolectric.buildAttributeSet().addAttribute(R.attr.themeOverlay, "@style/ThemeOverlay.AppCompat.Dark").build()

        val themed = ThemeOverlayHelper.createThemedContext(context, overlay, 0, 0) as ContextThemeWrapper
        assertEquals(R.style.ThemeOverlay_AppCompat_Dark, themed.themeResId)
        assertSame(context, themed.baseContext)
        assertTrue(isLight(context) && !isLight(themed))
        assertSame(context, ThemeOverlayHelper.createThemedContext(context, Robolectric.buildAttributeSet().build(), 0, 0))
        assertSame("not stacked twice", themed, ThemeOverlayHelper.createThemedContext(themed, overlay, 0, 0))

        val withTheme = Robolectric.buildAttributeSet().addAttribute(R.attr.themeOverlay, "@style/ThemeOverlay.AppCompat.Dark")
            .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.AppCompat.Light").build()
        assertTrue("the view's own theme wins", isLight(ThemeOverlayHelper.createThemedContext(context, withTheme, 0, 0)))
    }

    private class UpperStub : RemoteStub(DESCRIPTOR) {
        override fun handleTransaction(code: Int, data: Parcel, reply: Parcel, flags: Int): Boolean {
            if (code != UPPER) return false
            val text = data.readString()!!
            if (text.isEmpty()) {
                reply.writeException(IllegalArgumentException("empty"))
            } else {
                reply.writeNoException()
                reply.writeString(text.uppercase())
            }
            return true
        }
    }

    private class UpperProxy(remote: IBinder, descriptor: String = DESCRIPTOR) : RemoteProxy(remote, descriptor) {
        fun upper(text: String): String? {
            val request = newRequestParcel().apply { writeString(text) }
            val reply = transact(UPPER, request)
            return reply.readString().also { reply.recycle() }
        }
    }

    @Test
    fun remoteProxyReachesTheStubAndBack() {
        val stub = UpperStub()
        assertEquals("HELLO", UpperProxy(stub).upper("hello"))
        assertSame(stub, stub.queryLocalInterface(DESCRIPTOR))
        assertThrows(IllegalArgumentException::class.java) { UpperProxy(stub).upper("") }
        assertThrows(SecurityException::class.java) { UpperProxy(stub, "other.Interface").upper("x") }
    }

    private companion object {
        const val DESCRIPTOR = "test.Upper"
        const val UPPER = IBinder.FIRST_CALL_TRANSACTION
    }
}
