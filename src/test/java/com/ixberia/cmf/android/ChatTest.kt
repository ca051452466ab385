/*
 * Drives the chat tab of MainActivity under Robolectric, checking what the screens show against
 * the rooms, messages and members the backend returns. Each test gets an activity from withApp and
 * reaches a chat screen through the bottom navigation or the chat list. The current screen is
 * always the nav host's primary navigation fragment. Every loading step waits through idleUntil on
 * a condition about visible texts, toasts or the back stack. The FileProvider cache is cleared
 * before and after each test, and the stored rooms are deleted before the list opens, so each run
 * starts from a fetch.
 */
package com.ixberia.cmf.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.widget.SearchView
import androidx.core.content.FileProvider
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixberia.cmf.android.service.ChatRoomBroadcastReceiver
import com.ixberia.cmf.android.ui.activity.MainActivity
import com.ixberia.cmf.android.ui.fragment.chat.ChatRoomFragment
import com.ixberia.cmf.android.ui.fragment.container.chat.ChatContainerFragment
import com.ixberia.cmf.android.ui.fragment.container.chat.ChatStartRoomFragment
import com.ixberia.cmf.android.ui.fragment.container.user.UserOverviewContainerFragment
import com.ixberia.cmf.android.ui.recycler.adapter.UserAdapter
import com.ixberia.cmf.android.ui.recycler.viewHolder.UserViewHolder
import com.ixberia.cmf.mp.business.persistence.impl.ChatRoomPersistenceServiceImpl
import com.ixberia.cmf.mp.business.persistence.impl.ContainerPersistenceServiceImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.content.container.impl.ChatContainer
import com.ixberia.cmf.mp.model.enums.content.ChatRoomType
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    /** FileProvider keeps its roots in a static map, but each test's app has other folders. */
    @Before
    @After
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /**
     * The nav host's primary navigation fragment is the screen on top, and it is null until a
     * destination has been set, hence the nullable type.
     */
    private val MainActivity.screen: Fragment?
        get() = (supportFragmentManager.findFragmentById(R.id.main_nav_host) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    /**
     * The wait only ends once the screen is a T with a view, so the cast after it cannot fail.
     */
    private inline fun <reified T : Fragment> MainActivity.awaitScreen(): T = idleUntil { screen is T && screen!!.view != null }.let { screen as T }

    private fun MainActivity.openChats(): ChatContainerFragment {
        // Item id 3 is the tab that leads to the chat list, as the wait for a
        // ChatContainerFragment shows. Setting selectedItemId runs the same listener that a tap
        // runs.
        findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = 3
        return awaitScreen()
    }

    /**
     * These are the texts the list is expected to show, top to bottom. Each room name is followed
     * by its last message, and a count ends the row that has one.
     */
    private val listed = listOf("Team", "Lunch at noon?", "Support", "How can we help?", "1") // Support has an unread message

    /** Opens the chat tab with no rooms stored: they are fetched as it opens. */
    private fun MainActivity.listedChats(): ChatContainerFragment {
        // Stored rooms of container "chats" are removed first, so the list can only match after a
        // fetch.
        ChatRoomPersistenceServiceImpl(DatabaseFactoryAndroid.getDatabase()!!).deleteByContainerId("chats")
        // Whole lists are compared, so a missing, extra or reordered row keeps the wait going.
        return openChats().also { chats -> idleUntil { chats.rooms() == listed } }
    }

    /** Calls the backend stand-in as the app does; a [body] is posted. */
    private fun MainActivity.backendCall(path: String, body: String? = null) =
        (URL(getString(R.string.base_url) + path).openConnection() as HttpURLConnection).run {
            // Every call sends the same fixed bearer token.
            setRequestProperty("Authorization", "Bearer test")
            if (body != null) {
                // doOutput has to be set before outputStream is opened, and it turns the request
                // into a POST.
                doOutput = true
                outputStream.use { it.write(body.toByteArray()) }
            }
            // Only the returnObject member of the JSON reply is returned. A reply without that
            // member throws at !!.
            Json.parseToJsonElement(inputStream.reader().readText()).jsonObject["returnObject"]!!
        }

    private fun MainActivity.tapRoom(chats: ChatContainerFragment, position: Int): ChatRoomFragment {
        // The row at this position must already be bound, or findViewHolderForAdapterPosition
        // returns null and !! throws.
        chats.binding.chatRecyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return awaitScreen()
    }

    /** Pulls to refresh (the listener that a swipe calls). */
    private fun ChatContainerFragment.refresh() =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(binding.chatContainerSwipeToRefreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    private fun ChatContainerFragment.rooms() = visibleTexts(binding.chatRecyclerView)

    /**
     * MenuItemImpl.invoke runs the item's click handling as a tap on the toolbar would.
     */
    private fun Menu.tap(index: Int) = (getItem(index) as MenuItemImpl).invoke()

    /**
     * Only the root's direct children are searched. A screen without a toolbar makes first throw.
     */
    private fun Fragment.toolbar() = (requireView() as ViewGroup).children.first { it is MaterialToolbar } as MaterialToolbar

    /**
     * findViewsWithText matches views whose text contains the label, ignoring case. The first
     * match is clicked, so the label must not appear elsewhere on the screen.
     */
    private fun Fragment.click(text: String) =
        ArrayList<View>().also { requireView().findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first().performClick()

    /**
     * Checks the list's toolbar and unread badge, a query that stays applied across a refresh, a
     * refresh that fails, and opening the second room.
     */
    @Test
    fun theChatListRefreshesFiltersByNameAndOpensARoom() = withApp { activity ->
        val chats = activity.listedChats()
        val toolbar = chats.binding.chatContainerToolbar
        assertTrue(toolbar.logo != null && toolbar.navigationIcon == null) // a tab is the root overview
        // The badge on item 3 should count the one unread message. getBadge returns null until a
        // badge exists, so the wait keeps going until then.
        idleUntil { activity.findViewById<BottomNavigationView>(R.id.bottom_nav).getBadge(3)?.number == 1 }

        // The search field is the action view of the toolbar's first menu item.
        val search = toolbar.menu.getItem(0).actionView as SearchView
        search.setQuery("POR", true) // submitted: all rooms, and later ones
        // The new room Lab is posted to the backend, and it only reaches the list through the
        // refresh that follows.
        activity.backendCall("/chat/rooms", """{"id": 3, "name": "Lab"}""")
        chats.refresh()
        idleUntil { chats.rooms() == listed + "Lab" }
        // An unsubmitted query filters room names ignoring case. "port" keeps only Support,
        // together with its last message and count.
        search.setQuery("port", false)
        idleUntil { chats.rooms() == listOf("Support", "How can we help?", "1") }
        // Clearing the query brings back every row, Lab included.
        search.setQuery("", false)
        idleUntil { chats.rooms() == listed + "Lab" }

        // a chat container whose rooms can't be fetched makes the refresh fail
        val containers = ContainerPersistenceServiceImpl(DatabaseFactoryAndroid.getDatabase()!!)
        // The container is saved to the database, so the next refresh syncs it too and turns its
        // failing fetch into the sync error toast.
        containers.save(ChatContainer(1, "broken", chatRoomsURL = "/chat/missing"))
        try {
            chats.refresh()
            idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.chat_sync_error) }
        } finally {
            // It is deleted in finally, so a failed wait does not leave the container behind for
            // the room tap below.
            containers.delete("broken")
        }

        // Position 1 is the second row, Support.
        val room = activity.tapRoom(chats, 1)
        assertEquals(2L, room.chatRoom.id)
        assertEquals("Support", room.toolbar().title)
        // The room records in its fromChatContainer argument that it was opened from the chat
        // list.
        assertTrue(activity.navController.currentBackStackEntry!!.arguments!!.getBoolean("fromChatContainer"))
    }

    /**
     * Sends a message with four attached files and checks what the backend received for each. Then
     * checks the progress screen's back stack, a video whose compression fails, and the members
     * screen.
     */
    @Test
    fun aMessageCarriesItsFilesAndTheRoomOpensItsMembers() = withApp { activity ->
        val room = activity.tapRoom(activity.listedChats(), 0)
        // Position 0 is Team, and its sample message shows once the messages have loaded.
        idleUntil { "Lunch at noon?" in visibleTexts(room.requireView()) }
        // The files go into a fresh temp folder outside the app's own folders, as a picker would
        // hand them over.
        val dir = Files.createTempDirectory("picked").toFile()
        // A 40 by 30 PNG gives the image path a real bitmap to decode and compress.
        val image = File(dir, "photo.png").apply { outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // A few fixed bytes under an .mp4 name. They are compared later with what the backend
        // received.
        val video = File(dir, "clip.mp4").apply { writeBytes(byteArrayOf(0, 0, 0, 24, 102, 116, 121, 112)) }
        val pdf = File(dir, "plan.pdf").apply { writeText("%PDF-1.4 plan") }
        val notes = File(dir, "notes").apply { writeText("no extension, no known type") }
        // Each attach taps the attach button, takes the intent the room started for a result, and
        // answers it with RESULT_OK and the file's Uri.
        val attach = { file: File ->
            room.click(activity.getString(R.string.chat_action_attach))
            val shadow = shadowOf(activity)
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        // The order of the attachments does not matter below, since the names are compared as
        // sets.
        listOf(image, video, pdf, notes).forEach(attach)
        // The message field is the first EditText among the room's direct children.
        val message = (room.requireView() as ViewGroup).children.first { it is EditText } as EditText
        message.setText("Plans attached")
        room.click(activity.getString(R.string.chat_action_send))
        // The wait ends when the field has been cleared after sending.
        idleUntil { message.text.isEmpty() }

        val files = setOf("photo.png", "clip.mp4", "plan.pdf", "notes")
        // One message row lists the four file names and the text on separate lines, in any order.
        idleUntil { visibleTexts(room.requireView()).any { it.lines().toSet() == files + "Plans attached" } }
        // These are room 1's messages as the backend stored them.
        val messages = activity.backendCall("/chat/rooms/1/messages").jsonArray
        assertEquals(2, messages.size) // the sample message and this one, sent once
        assertEquals("Plans attached", messages[1].jsonObject["text"]!!.jsonPrimitive.content)
        // Each resource name maps to its Base64-decoded data. A repeated name would keep only the
        // last entry.
        val sent = messages[1].jsonObject["resources"]!!.jsonArray.associate { resource ->
            resource as JsonObject
            resource["name"]!!.jsonPrimitive.content to Base64.getDecoder().decode(resource["data"]!!.jsonPrimitive.content)
        }
        assertEquals(files, sent.keys)
        assertFalse(sent["photo.png"]!!.contentEquals(image.readBytes())) // compressed
        // The video, the PDF and the untyped file arrive byte for byte as they were written.
        assertTrue(sent["clip.mp4"]!!.contentEquals(video.readBytes()))
        assertTrue(sent["plan.pdf"]!!.contentEquals(pdf.readBytes()))
        assertTrue(sent["notes"]!!.contentEquals(notes.readBytes()))

        // the video's progress screen left with its back-stack entry, so that Back isn't spent on it
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)

        // a video whose compression fails: the send is refused and the progress screen leaves too
        attach(video)
        // Deleting the file of that name in cacheDir is what makes the compression of this
        // attachment fail.
        File(activity.cacheDir, "clip.mp4").delete()
        room.click(activity.getString(R.string.chat_action_send))
        idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.action_snackbar_fail) }
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)

        // The room toolbar's first menu item opens the members list.
        room.toolbar().menu.tap(0)
        val members = activity.awaitScreen<UserOverviewContainerFragment>()
        // The expected texts are the title, then each member's name and role.
        idleUntil { visibleTexts(members.requireView()) == listOf("Team members", "Ada Example", "Engineer", "Bo Example", "Designer") }
        // Ada's row, recycled for Bo, who has no photo, shows none
        val list = (members.requireView() as ViewGroup).getChildAt(1) as RecyclerView
        // Row 0 was bound for the first member, who has a photo. Binding it again for position 1
        // checks that the old image is cleared rather than kept.
        val row = list.findViewHolderForAdapterPosition(0) as UserViewHolder
        (list.adapter as UserAdapter).bindViewHolder(row, 1)
        assertNull(row.itemView.findViewById<ImageView>(R.id.user_adapter_image_view).drawable)
    }

    /**
     * Checks that the chat list observes the stored rooms only while it is shown, and drops its
     * broadcast receiver once it leaves.
     */
    @Test
    fun aChatListThatLeavesStopsWatchingItsRoomsAndReceiving() = withApp { activity ->
        val chats = activity.listedChats()
        // Counts the log lines the list writes each time it posts an update for its rooms. A
        // rising count means it is still observing.
        val updates = { ShadowLog.getLogsForTag("ChatContainerFragment").count { it.msg == "posted update for rooms" } }
        val before = updates()
        appController.pause().resume() // partly covered, then back: it watches the rooms again
        // A new post after the resume shows that observing restarted.
        idleUntil { updates() > before }
        activity.tapRoom(chats, 0) // the list stops
        val stopped = updates()
        // Deleting the stored rooms would post an update if the list still observed them.
        ChatRoomPersistenceServiceImpl(DatabaseFactoryAndroid.getDatabase()!!).deleteByContainerId("chats")
        // No wait can detect an event that never comes, so a fixed pause gives a late update time
        // to show up.
        Thread.sleep(300)
        assertEquals(stopped, updates())

        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = 1 // the list is gone
        // Item 1 leads to the block container screen.
        idleUntil { activity.navController.currentDestination?.id == R.id.blockContainerFragment }
        // No ChatRoomBroadcastReceiver may be left registered with the application.
        assertTrue(shadowOf(activity.application).registeredReceivers.none { it.broadcastReceiver is ChatRoomBroadcastReceiver })
    }

    /**
     * Opens the new-chat screen from the list toolbar's second menu item, picks a partner, and
     * checks the new one-to-one room and where Back leads.
     */
    @Test
    fun startingAChatListsThePartnersAndOpensTheNewRoom() = withApp { activity ->
        activity.openChats().binding.chatContainerToolbar.menu.tap(1)
        val start = activity.awaitScreen<ChatStartRoomFragment>()
        // The expected texts are the title, then the name and role of each possible partner.
        idleUntil { visibleTexts(start.requireView()) == listOf("New chat", "Bo Example", "Designer", "Cy Example", "Support") }
        ((start.requireView() as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(1).performClick()
        // The click lands on child 1 of the list (the root's second child), which is the second
        // partner's row, so the room opens with that person.
        val room = activity.awaitScreen<ChatRoomFragment>()
        assertEquals("Cy Example", room.chatRoom.name)
        assertEquals(ChatRoomType.ONETOONE, room.chatRoom.type)
        // The pop lands on the chat list, not on the start screen, so the start screen left the
        // back stack when the room opened.
        activity.navController.popBackStack()
        assertEquals(R.id.chatContainerFragment, activity.navController.currentDestination?.id)
    }
}
