/*
 * Tests the menu screen and the dashboard, both opened by navigating to their destination with
 * containerId and containerUrl. The shows helper waits for the adapter's titles, with no refresh
 * running and either room to scroll or no next page in the view model's container. Filters and
 * actions are tapped by their label among the children of their ViewGroups. Search goes through
 * the IME search action. Two tests fix the screen height with a qualifier, so the number of rows
 * that fit decides whether page 2 loads on its own.
 */
package com.ixberia.cmf.android

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.findFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixberia.cmf.android.ui.activity.MainActivity
import com.ixberia.cmf.android.ui.fragment.container.dashboard.DashboardContainerFragment
import com.ixberia.cmf.android.ui.fragment.container.menu.MenuContainerFragment
import com.ixberia.cmf.android.ui.fragment.container.menu.MenuItemAdapter
import com.ixberia.cmf.android.ui.viewModel.MenuContainerFragmentViewModel
import com.ixberia.cmf.mp.business.persistence.impl.MenuItemPersistenceServiceImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.content.block.menu.MenuItemImpl
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MenuAndDashboardTest {
    private val MainActivity.screen
        get() = (supportFragmentManager.findFragmentById(R.id.main_nav_host) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    private fun MainActivity.openMenu(id: String): View {
        // The screen loads from these arguments: the container id and its URL.
        navController.navigate(R.id.menuContainerFragment, bundleOf("containerId" to id, "containerUrl" to "/content/$id"))
        idleUntil { (screen as? MenuContainerFragment)?.view != null }
        return screen.requireView()
    }

    private val View.list get() = findViewById<RecyclerView>(R.id.menu_items)
    /**
     * The view model is looked up through the fragment that owns this view. nextPage is null once
     * no pages remain.
     */
    private val View.nextPage
        get() = ViewModelProvider(findFragment<MenuContainerFragment>())[MenuContainerFragmentViewModel::class.java].container.value?.nextPage
    private val View.refreshing get() = findViewById<SwipeRefreshLayout>(R.id.menu_refresh).isRefreshing
    /**
     * Every child must be a TextView, and the first one whose text is exactly this label is
     * tapped.
     */
    private fun View.tap(id: Int, text: String) = findViewById<ViewGroup>(id).children.first { (it as TextView).text == text }.performClick()
    private fun View.shows(vararg titles: String) = idleUntil {
        (list.adapter as MenuItemAdapter).items.map { (it as MenuItemImpl).title } == titles.toList() && !refreshing &&
            (list.canScrollVertically(1) || nextPage == null) // nothing more loads on its own
    }
    private fun View.search(text: String) = findViewById<EditText>(R.id.menu_search).run {
        setText(text)
        // IME_ACTION_SEARCH runs the editor-action listener as the keyboard's search key would.
        onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * At 640dp both news pages fit, so filters and search are checked over the whole list.
     */
    @Test
    @Config(qualifiers = "h640dp")
    fun menuFiltersAndSearchReloadWhatTheBackendReturnsAndClearingRestoresAll() = withApp { activity ->
        val menu = activity.openMenu("news")
        // Both pages fit the screen: page 2 follows without a scroll, filtered as page 1.
        menu.shows("Summer party", "New canteen", "Open day", "Bike repair course", "Parking closed")
        // Events keeps three of the five items.
        menu.tap(R.id.menu_filters, "Events")
        menu.shows("Summer party", "Open day", "Bike repair course")
        menu.tap(R.id.menu_filters, "Site") // multi-select: both values
        // With both values selected an item must match both, and only Open day does.
        menu.shows("Open day")
        // Tapping Site again deselects it.
        menu.tap(R.id.menu_filters, "Site")
        menu.shows("Summer party", "Open day", "Bike repair course")
        // The search ignores case.
        menu.search("PARTY")
        menu.shows("Summer party")
        menu.search(" ") // page 1 syncs unfiltered, page 2 with the filter
        menu.shows("Summer party", "New canteen", "Open day", "Bike repair course")
        menu.tap(R.id.menu_filters, "Events")
        // Deselecting Events brings back all five items.
        menu.shows("Summer party", "New canteen", "Open day", "Bike repair course", "Parking closed")
    }

    /**
     * Checks a calendar menu: its preselected value, single-select filters, and an action that
     * refreshes and reports its result.
     */
    @Test
    fun calendarAppliesItsPreselectedValueKeepsOneSingleSelectValueAndRunsItsAction() = withApp { activity ->
        val menu = activity.openMenu("dates")
        // At first only Party shows, because the preselected filter value is applied.
        menu.shows("Party")
        menu.tap(R.id.menu_filters, "Work") // single-select: Fun is dropped
        menu.shows("Audit")
        menu.tap(R.id.menu_actions, "Done")
        // The action starts a refresh right away.
        assertTrue(menu.refreshing)
        // The action's result is reported with the finished message.
        idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.learn_group_finished_dialog_message) }
        idleUntil { !menu.refreshing }
    }

    /**
     * At 220dp only three rows fit, so page 2 loads only after a scroll.
     */
    @Test
    @Config(qualifiers = "h220dp")
    fun scrollingToTheEndAppendsTheNextPageBackUpKeepsPageOrderRefreshResyncsAndATapUpdatesThePage() = withApp { activity ->
        val menu = activity.openMenu("news")
        menu.shows("Summer party", "New canteen", "Open day")
        backend.stop() // page 2 can't be had: loading stops, and the list stays
        // Scrolling to the end asks for page 2.
        menu.list.scrollBy(0, 1000)
        assertTrue(menu.refreshing)
        idleUntil { !menu.refreshing }
        startBackend()
        // A small scroll back and another scroll to the end ask for page 2 again.
        menu.list.scrollBy(0, -1)
        menu.list.scrollBy(0, 1000)
        menu.shows("Summer party", "New canteen", "Open day", "Bike repair course", "Parking closed")
        menu.list.scrollBy(0, -1000) // page 1 loads again
        assertTrue(menu.refreshing)
        menu.shows("Summer party", "New canteen", "Open day", "Bike repair course", "Parking closed")
        (activity.screen as MenuContainerFragment).onRefresh()
        // A refresh starts over with page 1 only.
        menu.shows("Summer party", "New canteen", "Open day")

        val items = MenuItemPersistenceServiceImpl(DatabaseFactoryAndroid.getDatabase()!!)
        // Stores an item the backend does not list under news.
        items.save(MenuItemImpl("gone"), "news")
        // Tapping a row syncs the page, which drops the stored item, and follows the row's link.
        menu.list.getChildAt(0).performClick()
        idleUntil { items.loadMenuItemsByReferenceId("news").none { it.id == "gone" } }
        idleUntil { activity.navController.currentDestination?.id == R.id.blockContainerFragment } // Summer party's link
    }

    @Test
    fun anEmptyMenuShowsTheEmptyState() = withApp { activity ->
        val empty = activity.openMenu("empty").findViewById<View>(R.id.menu_empty)
        // isShown needs the view and all its ancestors to be visible.
        idleUntil { empty.isShown }
    }

    /**
     * Checks the dashboard's three sections with their counts, and that a group row opens the
     * group screen.
     */
    @Test
    fun dashboardShowsItsThreeListsWithCountsAndOpensAGroup() = withApp { activity ->
        activity.navController.navigate(R.id.dashboardContainerFragment, bundleOf("containerId" to "home", "containerUrl" to "/content/home"))
        idleUntil { (activity.screen as? DashboardContainerFragment)?.view != null }
        val dashboard = activity.screen.requireView()
        // Each section shows its title with a count, its items, and More where the section has
        // one.
        val texts = listOf("Groups (2)", "Basics", "Exam", "Pinned news (1)", "Summer party", "More", "News (1)", "New canteen", "More")
        idleUntil { visibleTexts(dashboard) == texts }
        // Taps the first row of the groups section.
        dashboard.findViewById<View>(R.id.dashboard_groups).findViewById<RecyclerView>(R.id.section_items).getChildAt(0).performClick()
        idleUntil { activity.navController.currentDestination?.id == R.id.learningCardGroupContainerFragment }
    }
}
