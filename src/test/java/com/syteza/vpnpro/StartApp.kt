/*
 * Walks the app's own screen sequence under Robolectric, with no device. It launches the splash
 * with a LAUNCHER intent and then, for up to five screens, records each one and follows the next
 * activity start it finds, building that activity from the same intent. main runs the walk outside
 * a test runner and exits with 0 on success and 1 otherwise.
 */
package com.syteza.vpnpro

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.syteza.vpnpro.activity.SplashActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The README's start: the server stand-in, then the app as a device starts it (its application,
 * the manifest's provider, the LAUNCHER activity), its timers left to run. Each screen reached is
 * printed (its visible texts) and drawn to a PNG under target/screenshots.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = TestSupport.startServer()
        println("server stand-in: ${server.baseUrl()}")
        // Runs the lifecycle provider's initialisation before the first activity is built, as a
        // device would at process start.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        val outDir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }
        for (step in 1..5) {
            show(activity, File(outDir, "${step}_${activity.javaClass.simpleName}.png"))
            var next: Intent? = null
            // Runs the main looper in half-second steps, at most 20 times or ten seconds of
            // simulated time, until an activity start with a component appears. A start without a
            // component is skipped and the wait goes on.
            for (tick in 1..20) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: continue
                if (next.component != null) break
            }
            // If no further start arrives within that wait, the walk ends early.
            val component = next?.component ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(component.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
        server.stop()
    }

    private fun show(activity: Activity, png: File) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName}")
        texts(root).forEach { println("   $it") }
        // A view that is not laid out yet has a width or height of 0, which createBitmap rejects,
        // so each is raised to at least 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   -> $png")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            exitProcess(if (JUnitCore.runClasses(StartApp::class.java).wasSuccessful()) 0 else 1)
        }
    }
}
