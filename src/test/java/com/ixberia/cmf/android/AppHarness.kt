/*
 * Robolectric harness in which withApp starts BackendStub and MainActivity, waits until navigation
 * reaches a container, runs the test body, then closes both. backend and appController are shared
 * lateinit state set by startBackend and withApp, so read them only inside a withApp block;
 * idleUntil drives the UI and visibleTexts reads it.
 */
package com.ixberia.cmf.android

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import backend.BackendStub
import com.ixberia.cmf.android.ui.activity.MainActivity
import java.io.File
import java.net.URI
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The backend stand-in of the running withApp. */
internal lateinit var backend: BackendStub

/** The activity controller of the running withApp: it sends the app to the background and back. */
internal lateinit var appController: ActivityController<MainActivity>

/** Starts the backend stand-in over the sample content on R.string.base_url's port (again, after a test stopped it). */
internal fun startBackend() {
    // URI.port is -1 when the base URL names no port.
    backend = BackendStub(File("stubs/backend/content"), URI(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port).start()
}

/** Starts the backend stand-in, then MainActivity. */
internal fun <T> withApp(block: (MainActivity) -> T): T {
    startBackend()
    val controller = Robolectric.buildActivity(MainActivity::class.java).also { appController = it }
    try {
        val activity = controller.setup().get()
        // Returns only once the current back stack entry's arguments hold a containerId, that is,
        // once the first container screen has been reached.
        idleUntil { activity.navController.currentBackStackEntry?.arguments?.getString("containerId") != null }
        return block(activity)
    } finally {
        controller.close() // its screens stop observing the database that all tests share
        // This runs even when setup or the block throws, so the next withApp can start a new
        // BackendStub on the same port.
        backend.stop()
    }
}

internal val MainActivity.navController: NavController
    get() = (supportFragmentManager.findFragmentById(R.id.main_nav_host) as NavHostFragment).navController

/** Runs the main looper until [condition] holds (work on other threads posts back to it). */
internal fun idleUntil(condition: () -> Boolean) {
    // The limit is ten seconds of wall-clock time; check throws "timed out" when it passes.
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // idle runs everything already queued on the main looper, including results posted back
        // from other threads.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** The texts of the visible text views, top to bottom. */
internal fun visibleTexts(view: View): List<String> = when {
    // isShown is false when the view or any ancestor is hidden, so a hidden subtree adds nothing.
    !view.isShown -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    // Children are visited depth first in index order; layout position is never consulted.
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}
