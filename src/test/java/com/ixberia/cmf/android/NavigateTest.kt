/*
 * Tests CmFragment.navigate, which screens call to open a container. open() runs it on
 * Dispatchers.IO against the current primary navigation fragment, and await rethrows any failure.
 * The tests map container types to destinations and pass arguments through. They also sync
 * containers not yet stored, pop back to a requested destination, refuse containers that have no
 * screen with a toast, and keep the selected tab.
 */
package com.ixberia.cmf.android

import android.os.Bundle
import androidx.fragment.app.FragmentFactory
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixberia.cmf.android.ui.activity.MainActivity
import com.ixberia.cmf.android.ui.component.CmFragment
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.content.container.impl.TabContainer
import com.ixberia.cmf.mp.model.http.HttpRequestInfo
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NavigateTest {
    private val MainActivity.navHost get() = supportFragmentManager.findFragmentById(R.id.main_nav_host) as NavHostFragment
    private val MainActivity.repository
        get() = ContainerRepositoryImpl(getString(R.string.base_url), CurrentUserProviderImpl().getToken()!!,
            DatabaseFactoryAndroid.getDatabase()!!)
    private val MainActivity.backStack get() = navController.backStack.map { it.destination.id }
    private val MainActivity.args get() = navController.currentBackStackEntry!!.arguments!!
    private fun link(id: String) = ContainerLink(null, id, requestInfo = HttpRequestInfo("/content/$id"))

    /** Calls the current screen's navigate() from a background thread, as the block screens do, until it is done. */
    private fun MainActivity.open(id: String, call: suspend CmFragment.(ContainerRepositoryImpl, ContainerLink) -> Unit =
        { repository, link -> navigate(repository, link) }) {
        // A screen must exist and be added before navigate is called on it.
        idleUntil { navHost.childFragmentManager.primaryNavigationFragment?.isAdded == true }
        val fragment = navHost.childFragmentManager.primaryNavigationFragment as CmFragment
        val repository = repository
        // The repository is read once on the calling thread, and the call then runs on an IO
        // thread.
        val job = CoroutineScope(Dispatchers.IO).async { fragment.call(repository, link(id)) }
        idleUntil { job.isCompleted }
        // await rethrows a failure from navigate, so an exception there fails the test at this
        // point.
        runBlocking { job.await() }
    }

    @Test
    fun navigateOpensTheScreenOfTheContainersTypeWithItsArguments() = withApp { activity ->
        // open() calls navigate() on the current screen: a CmFragment stands in for other screens (the chat list)
        activity.navHost.childFragmentManager.fragmentFactory = object : FragmentFactory() {
            // If the created screen is not a CmFragment, a plain CmFragment replaces it, so
            // navigate can still be called on whatever screen opened.
            override fun instantiate(classLoader: ClassLoader, className: String) =
                runCatching { super.instantiate(classLoader, className) as CmFragment }.getOrElse { CmFragment() }
        }
        val persistence = activity.repository.containerPersistenceService
        // members-1 is removed first, so navigate has to fetch and store it.
        persistence.delete("members-1")
        assertFalse(persistence.checkContainerExistenceById("members-1"))
        mapOf(
            "actions" to R.id.blockContainerFragment, "news" to R.id.menuContainerFragment,
            "course" to R.id.learningCardGroupContainerFragment, "exam" to R.id.examGroupContainerFragment,
            "members-1" to R.id.userOverviewContainerFragment, "chats" to R.id.chatContainerFragment,
            "home" to R.id.dashboardContainerFragment
        ).forEach { (id, destination) ->
            activity.open(id) { repository, link -> navigate(repository, link, Bundle().apply { putString("learningType", "EXAM") }) }
            // The container id is the message of each assertion, so a failure names the container.
            assertEquals(id, destination, activity.navController.currentDestination?.id)
            assertEquals(id, activity.args.getString("containerId"))
            assertEquals("/content/$id", activity.args.getString("containerUrl"))
            // The extra initParams end up in the destination's arguments.
            assertEquals("EXAM", activity.args.getString("learningType"))
        }
        // synced on the way
        assertTrue(persistence.checkContainerExistenceById("members-1"))
        // Opened again without extras, the screen gets its title from the container.
        activity.open("members-1")
        assertEquals("Team members", activity.args.getString("containerTitle"))
        activity.open("chats")
        assertEquals("Chat", activity.args.getString("actionbarTitle"))
    }

    @Test
    fun navigateReplacesTheScreenOrPopsBackToTheRequestedOne() = withApp { activity ->
        val graph = R.id.nav_graph
        activity.open("course")
        activity.open("news")
        // With false, the members screen replaces news rather than going on top of it.
        activity.open("members-1") { repository, link -> navigate(repository, link, null, false) }
        assertEquals(listOf(graph, R.id.blockContainerFragment, R.id.learningCardGroupContainerFragment,
            R.id.userOverviewContainerFragment), activity.backStack)
        activity.open("home")
        // With these flags the stack is popped back to the existing group screen instead of adding
        // a new one, and home is removed.
        activity.open("course") { repository, link ->
            navigate(repository, link, null, true, true, R.id.learningCardGroupContainerFragment, true)
        }
        assertEquals(listOf(graph, R.id.blockContainerFragment, R.id.learningCardGroupContainerFragment),
            activity.backStack)
    }

    @Test
    fun aContainerWithoutScreenGivesAMessage() = withApp { activity ->
        activity.open("site") // a web container
        activity.open("staff") // access denied: nothing stored
        // One toast is shown for each refused container.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(activity.getString(R.string.container_not_shown), ShadowToast.getTextOfLatestToast())
        // The screen stays where it was.
        assertEquals(R.id.blockContainerFragment, activity.navController.currentDestination?.id)
    }

    @Test
    fun aTappedTabShowsItsContainerAndStaysSelected() = withApp { activity ->
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = 2
        // Tab item 2 leads to the menu screen.
        idleUntil { activity.navController.currentDestination?.id == R.id.menuContainerFragment }
        val root = activity.repository.containerPersistenceService.loadContainer("root") as TabContainer
        // The selected tab's ordinal is stored in the root TabContainer.
        assertEquals(2L, root.selectedTabOrdinal)
        activity.open("course")
        // navigateHome returns to the selected tab, news, rather than to the block screen.
        activity.navigateHome()
        idleUntil { activity.backStack == listOf(R.id.nav_graph, R.id.menuContainerFragment) }
        assertEquals("news", activity.args.getString("containerId"))
    }
}
