/*
 * Starts the app on BackendStub's sample content and checks the first screen: the title, the five
 * bottom tabs in menu order, and the selected tab's block page texts followed by the tab names.
 */
package com.ixberia.cmf.android

import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start (README "Start"): MainActivity against the backend stand-in; prints what the screen shows. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startShowsTheRootContainerAndItsTabs() = withApp { activity ->
        idleUntil { "Hello" in visibleTexts(activity.window.decorView) } // the selected tab's block page has loaded
        // The texts are read once after loading, so the printout and the asserts see the same
        // list.
        val texts = visibleTexts(activity.window.decorView)
        println("Root container: ${activity.title}")
        texts.forEach(::println)

        assertEquals("CMF", activity.title)
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_nav).menu
        val names = listOf("Home", "Welcome", "News", "Chat", "Learn")
        assertEquals(names, (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        assertTrue(texts.containsAll(names))
        // the selected tab (ordinal 1) shows its container: the block page "welcome"
        assertEquals(R.id.blockContainerFragment, activity.navController.currentDestination?.id)
        val blocks = listOf("Hello", "Welcome! Read the news, visit our site or get help.\n", "Second floor")
        // The order is exact: the page's views come before the bottom navigation in the view tree,
        // and the welcome text keeps its trailing newline.
        assertEquals(blocks + names, texts)
    }
}
