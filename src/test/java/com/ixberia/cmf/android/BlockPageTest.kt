/*
 * Robolectric tests of block pages served by BackendStub, each run inside withApp. Helpers find
 * the shown page fragment through the nav host, wait for a block's item view by adapter position,
 * search the view tree by exact text, and read BackendStub's state with GenericGetImpl to see what
 * an action sent. Nearly every step waits with idleUntil, because loading, dialogs and navigation
 * finish later on the main looper.
 */
package com.ixberia.cmf.android

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.ixberia.cmf.android.ui.activity.MainActivity
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.model.RestResult
import com.ixberia.cmf.mp.rest.api.GenericGetImpl
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Block pages from the backend stand-in: the start page "welcome" and the page "actions". */
@RunWith(RobolectricTestRunner::class)
class BlockPageTest {
    /**
     * The nav host's primary navigation fragment is the destination shown now, or null before any
     * navigation.
     */
    private val MainActivity.page
        get() = (supportFragmentManager.findFragmentById(R.id.main_nav_host) as NavHostFragment).childFragmentManager.primaryNavigationFragment
    /**
     * Assumes the page's root view is its RecyclerView of blocks; on any other page the cast
     * fails.
     */
    private val MainActivity.recycler get() = page!!.requireView() as RecyclerView

    /** The item view of the page's block at [position], once its block fragment shows. */
    private fun MainActivity.block(position: Int): View {
        // Scrolling is needed because RecyclerView binds holders only for positions near the
        // visible area.
        idleUntil { recycler.adapter!!.itemCount > position }
        recycler.scrollToPosition(position)
        // A bound holder can stay empty until its block fragment fills it, so this also waits for
        // text; a block that shows no text times out here.
        idleUntil { recycler.findViewHolderForAdapterPosition(position)?.itemView?.let { visibleTexts(it).isNotEmpty() } == true }
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Depth first, and the first match wins; buttons match because they extend TextView, and the
     * text must be equal, not merely contained.
     */
    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    /** The width of the first picture [this] shows (a bitmap, not the placeholder); the sample's are 8 px wide. */
    private fun View.pictureWidth(): Int? = when (this) {
        is ImageView -> ((drawable as? BitmapDrawable)?.bitmap?.width)?.takeIf { it == 8 }
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).pictureWidth() }
        else -> null
    }

    /**
     * Waits for the text first, because dialogs and snackbars appear later.
     */
    private fun MainActivity.click(text: String) {
        idleUntil { window.decorView.find(text) != null }
        window.decorView.find(text)!!.performClick()
    }

    /** What the backend stand-in holds at [path]. */
    private fun MainActivity.backend(path: String): RestResult<JsonElement> = runBlocking {
        // Uses the app's own stored token, so !! fails when no token is stored, and it decodes
        // returnObject as plain JSON.
        GenericGetImpl(getString(R.string.base_url) + path, CurrentUserProviderImpl().getToken()!!, JsonElement.serializer())
            .requestRestResult()
    }

    private fun MainActivity.openActionsPage() {
        // Navigates by arguments instead of tapping a link, then waits until the shown page
        // carries them.
        navController.navigate(R.id.blockContainerFragment, bundleOf("containerId" to "actions", "containerUrl" to "/content/actions"))
        idleUntil { page?.arguments?.getString("containerId") == "actions" }
    }

    @Test
    fun textBlockShowsHtmlAndHandlesLinksAndAccessDenied() = withApp { activity ->
        val text = activity.block(0).findViewById<TextView>(R.id.text_block_text_view)
        // Keyed by URL, so getValue fails at once if the HTML loses a link.
        val links = (text.text as Spanned).let { it.getSpans(0, it.length, URLSpan::class.java) }.associateBy { it.url }

        // An absolute URL goes out as an ACTION_VIEW intent.
        links.getValue("https://example.org").onClick(text)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.org", intent.action to intent.dataString)
        // A relative path with no matching container only shows a toast.
        links.getValue("/help").onClick(text)
        assertEquals(activity.getString(R.string.internal_url_handler_container_not_found), ShadowToast.getTextOfLatestToast())
        // Posting a 403 RestResult on the default EventBus must show the access-denied toast
        // without any request being made.
        EventBus.getDefault().post(RestResult<Unit>(403))
        assertEquals(activity.getString(R.string.error_acces_denied), ShadowToast.getTextOfLatestToast())

        // A known container path navigates inside the app, here to a menu page.
        links.getValue("/content/news").onClick(text)
        idleUntil { activity.navController.currentDestination?.id == R.id.menuContainerFragment }
    }

    @Test
    fun resourceBlocksShowTheirResourcesAndOpenTheMediaDialog() = withApp { activity ->
        val leaf = activity.block(1)
        idleUntil { leaf.pictureWidth() != null } // the stand-in serves the picture
        // Opens a dialog titled with the file name, which shows the picture again.
        leaf.findViewById<View>(R.id.leaf_resource_block_resource_view).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("office.jpg", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        idleUntil { ShadowAlertDialog.getLatestAlertDialog().window!!.decorView.pictureWidth() != null }

        // Block 2 holds two resources, giving two pager pages and two icon-only tabs.
        val composite = activity.block(2)
        val tabs = composite.findViewById<TabLayout>(R.id.composite_block_tab_layout)
        assertEquals(2, composite.findViewById<ViewPager2>(R.id.composite_block_view_pager).adapter!!.itemCount)
        assertEquals(2, tabs.tabCount)
        (0 until 2).map { tabs.getTabAt(it)!! }.forEach { assertTrue(it.text.isNullOrEmpty() && it.icon != null) }
        idleUntil { "party.jpg" in visibleTexts(composite) } // a page shows its title
        // Passing false skips smooth scrolling, so the wait below covers only loading.
        composite.findViewById<ViewPager2>(R.id.composite_block_view_pager).setCurrentItem(1, false)
        idleUntil { "Audio: anthem.mp3" in visibleTexts(composite) }
        // back from the background, the same view still shows its pages and dots
        appController.pause().stop().restart().resume()
        assertEquals(2, composite.findViewById<ViewPager2>(R.id.composite_block_view_pager).adapter!!.itemCount)
        idleUntil { "Audio: anthem.mp3" in visibleTexts(composite) && tabs.tabCount == 2 }
    }

    @Test
    fun restActionWithConfirmationSendsOnlyWhenConfirmed() = withApp { activity ->
        assertEquals(listOf("Mark as read", "read"), visibleTexts(activity.block(3)))
        assertTrue(activity.block(3).findViewById<CompoundButton>(R.id.inline_action_switch).isChecked)
        activity.click("Mark as read")
        idleUntil { activity.window.decorView.find("Mark the welcome page as read?") != null }
        activity.click("Cancel")
        idleUntil { activity.window.decorView.find("Mark the welcome page as read?") == null }
        // Cancel sent nothing, so BackendStub still has no read entry and answers 404.
        assertEquals(404, activity.backend("/actions/read").resultCode)
        activity.click("Mark as read")
        // OK sends the action, and the success snackbar appears after the answer comes back.
        activity.click("OK")
        idleUntil { activity.window.decorView.find(activity.getString(R.string.action_snackbar_success)) != null }
        // BackendStub now stores read as true.
        assertEquals("true", ((activity.backend("/actions/read").returnObject as JsonObject)["read"])!!.jsonPrimitive.content)
        // the dialog is gone, the page stays
        assertNull(activity.window.decorView.find("Mark the welcome page as read?"))
        assertEquals("welcome", activity.page!!.requireArguments().getString("containerId"))
    }

    @Test
    fun inlineActionsNavigateChangeValuesFailAndShowDone() = withApp { activity ->
        activity.openActionsPage()
        assertEquals(listOf("Room", "2.14", "Change"), visibleTexts(activity.block(1)))
        activity.click("Change")
        idleUntil { activity.window.decorView.find("OK") != null }
        ((activity.window.decorView.find("OK")!!.parent as ViewGroup).getChildAt(1) as EditText).setText("3.01")
        activity.click("OK")
        idleUntil { activity.window.decorView.find("OK") == null }
        assertEquals("3.01", ((activity.backend("/actions/room").returnObject as JsonObject)["value"])!!.jsonPrimitive.content)
        // The block redraws with the value BackendStub now holds.
        idleUntil { visibleTexts(activity.block(1)) == listOf("Room", "3.01", "Change") }

        assertEquals(listOf("Desk", "A1", "Move"), visibleTexts(activity.block(4)))
        activity.click("Move") // the backend refuses it
        // Confirming the move makes the refusal show the fail snackbar.
        activity.click("OK")
        idleUntil { activity.window.decorView.find(activity.getString(R.string.action_snackbar_fail)) != null }
        // Advances the main looper's clock by five seconds, so the snackbar times out without a
        // real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        idleUntil { activity.window.decorView.find(activity.getString(R.string.action_snackbar_fail)) == null }

        // Block 3 is already done, so only its done text shows.
        assertEquals(listOf("Checked in"), visibleTexts(activity.block(3)))
        // A second refused action also ends in the fail snackbar.
        activity.click("Open staff room") // the backend denies it
        idleUntil { activity.window.decorView.find(activity.getString(R.string.action_snackbar_fail)) != null }

        activity.block(0) // its block scrolled out of sight and back
        // After rebinding, Open news still navigates to the menu.
        activity.click("Open news")
        idleUntil { activity.navController.currentDestination?.id == R.id.menuContainerFragment }
    }

    @Test
    fun thePagesOwnActionShowsAfterItsBlocksAndRuns() = withApp { activity ->
        assertEquals(listOf("Open news"), visibleTexts(activity.block(6)))
        activity.click("Open news")
        idleUntil { activity.navController.currentDestination?.id == R.id.menuContainerFragment }
    }

    @Test
    fun menuAndMapBlocksListTheirItems() = withApp { activity ->
        assertEquals(listOf("Where", "Office (48.137, 11.575)"), visibleTexts(activity.block(5)))
        // Menu block: its title, then its item names.
        assertEquals(listOf("More", "Exam", "Staff only"), visibleTexts(activity.block(4)))
        // A menu item opens its container's screen, here an exam group.
        activity.click("Exam")
        idleUntil { activity.navController.currentDestination?.id == R.id.examGroupContainerFragment }
    }
}
