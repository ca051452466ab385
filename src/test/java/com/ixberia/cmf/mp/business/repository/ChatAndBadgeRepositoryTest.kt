/*
 * Runs the container, chat and badge repositories against a BackendStub that serves a temporary
 * copy of the stub content folder, with all three repositories sharing one in-memory database.
 * Tests rewrite files in that copy to change what the stub serves on its next request. The asserts
 * show that sync and updateBadges, like saves, return false on success.
 */
package com.ixberia.cmf.mp.business.repository

import backend.BackendStub
import com.ixberia.cmf.mp.business.repository.impl.BadgeRepositoryImpl
import com.ixberia.cmf.mp.business.repository.impl.ChatRepositoryImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.nio.file.Files

class ChatAndBadgeRepositoryTest {
    /**
     * A fresh copy for every test instance, so files rewritten by a test never touch the
     * checked-in folder or other tests; stop deletes it afterwards.
     */
    private val content = Files.createTempDirectory("content").toFile()
        .also { File("stubs/backend/content").copyRecursively(it) }
    private val stub = BackendStub(content).start()
    private val baseUrl = stub.baseUrl.trimEnd('/')
    private val database = testDatabase()
    private val containers = ContainerRepositoryImpl(baseUrl, "token", database)
    private val chat = ChatRepositoryImpl(baseUrl, "token", database)
    private val badges = BadgeRepositoryImpl(baseUrl, "token", database)

    @After
    fun stop() {
        stub.stop()
        content.deleteRecursively()
    }

    /**
     * The first emission of the stored badges as key to count; a null emission fails the test at
     * the double bang.
     */
    private suspend fun storedBadges() = badges.observe().first()!!.associate { it.key to it.count }

    @Test
    fun aRoomsNewestMessageBecomesItsLastMessage() = runBlocking {
        containers.syncContainerByLink(link("chats"))
        chat.sync()
        val team = chat.observeByRootContainerId("chats").first().first()
        // The test relies on the first room reading its messages from this file; of the two
        // messages, the later one, See you, must become lastMessage.
        File(content, "chat/rooms/1/messages.json").writeText("""[{"id": 1, "text": "Lunch at noon?"}, {"id": 2, "text": "See you"}]""")
        chat.syncNewMessagesForChatRoom(team, notify = false)
        assertEquals("See you", chat.observeByRootContainerId("chats").first().first().lastMessage)
    }

    @Test
    fun badgeSyncStoresTheServersBadgesAndReportsFailures() = runBlocking {
        assertFalse(badges.sync())
        assertEquals(mapOf("chats" to 1L, "chatRoom:2" to 1L), storedBadges())

        // A document with a nonzero resultCode is sent as is with HTTP status 200, so sync sees a
        // failure and returns true.
        File(content, "rest/v1.0/badge.json").writeText("""{"resultCode": 7, "returnObject": {"chats": 9}}""")
        assertTrue(badges.sync())
        // Started and stopped at once, this stub leaves a base url that nothing listens on, so the
        // connection itself fails.
        val stopped = BackendStub(content).start().apply { stop() }
        assertTrue(BadgeRepositoryImpl(stopped.baseUrl.trimEnd('/'), "token", database).sync())
        // Neither failed sync changed the stored badges.
        assertEquals(mapOf("chats" to 1L, "chatRoom:2" to 1L), storedBadges())

        // Only the given key is overwritten: chats goes to 4 and chatRoom:2 keeps 1.
        assertFalse(badges.updateBadges(mapOf("chats" to 4L)))
        assertEquals(mapOf("chats" to 4L, "chatRoom:2" to 1L), storedBadges())
    }

    @Test
    fun aTicketRoomsBadgeAlsoCountsForTheParentOfItsContainer() = runBlocking {
        containers.syncContainerByLink(link("chats"))
        chat.sync()
        badges.setBadgeCountForKey("chatRoom:1", 2)
        assertFalse(badges.checkBadgeExistence("root"))
        badges.setBadgeCountForKey("chatRoom:2", 5)
        // Root takes the 5 of chatRoom:2 but nothing from chatRoom:1, so the content's room 2 must
        // be the ticket room whose container's parent is root.
        assertEquals(mapOf("chatRoom:1" to 2L, "chatRoom:2" to 5L, "root" to 5L), storedBadges())
        assertTrue(badges.checkBadgeExistence("root"))
    }
}
