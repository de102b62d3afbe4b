/*
 * Checks that process start under Robolectric sets up the application class, Firebase, the
 * database and at least one process-lifecycle observer. It also checks that the splash then shows
 * exactly one visible content view.
 */
package com.syteza.vpnpro

import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.permission.AppSetup
import com.google.firebase.FirebaseApp
import com.syteza.vpnpro.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsAndShowsTheSplash() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        assertNotNull(FirebaseApp.getInstance())
        assertNotNull(AppSetup.INSTANCE.database)
        // AdOpenApp observes the process lifecycle
        assertTrue((ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).observerCount > 0)

        // setup() takes the splash through create, start, resume and visible, so its content view
        // is attached when the child count and isShown are checked.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val content = splash.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)
        assertEquals(1, content.childCount)
        assertTrue(content.getChildAt(0).isShown)
    }
}
