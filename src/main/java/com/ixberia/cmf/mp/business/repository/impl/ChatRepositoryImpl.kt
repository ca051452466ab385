/*
 * Keeps the stored chat rooms in step with the backend and talks to each room's message endpoint.
 * sync walks every stored chat container, fetches its room list from the container's chatRoomsURL
 * and replaces that container's stored rooms inside one transaction. observe and
 * observeByRootContainerId expose the stored rooms as flows. The message calls take a room's URL
 * from the stored room-to-container mapping, so a room must already be stored, as sync does.
 * Otherwise loading yields null and sending reports false.
 */
package com.ixberia.cmf.mp.business.repository.impl

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.CFlow
import com.ixberia.cmf.mp.business.persistence.impl.ChatRoomPersistenceServiceImpl
import com.ixberia.cmf.mp.business.persistence.impl.ContainerPersistenceServiceImpl
import com.ixberia.cmf.mp.model.RestResult
import com.ixberia.cmf.mp.model.content.chat.ChatRoom
import com.ixberia.cmf.mp.model.content.container.impl.ChatContainer
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import com.ixberia.cmf.mp.rest.api.Client
import com.ixberia.cmf.mp.rest.api.GenericGetImpl
import com.ixberia.cmf.mp.rest.api.fullUrl
import com.ixberia.cmf.mp.wrap
import io.github.aakira.napier.Napier
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okio.ByteString.Companion.toByteString

/**
 * The rooms of the stored chat containers. A room's messages are at "<its container's chatRoomsURL>/<room id>/messages".
 */
class ChatRepositoryImpl(
    private val baseUrl: String,
    private val token: String,
    private val database: CMFDatabase
) {
    /**
     * Both services work on the same database passed in, which is what lets sync group their
     * writes in one database.transaction.
     */
    private val chatRoomPersistenceService = ChatRoomPersistenceServiceImpl(database)
    private val containerPersistenceService = ContainerPersistenceServiceImpl(database)

    /** Fetches the rooms of every stored chat container and stores them in place of its old ones; true means a fetch failed. */
    suspend fun sync(): Boolean {
        // Set when any container fails, but the loop goes on, so one bad container does not keep
        // the others from syncing.
        var failed = false
        containerPersistenceService.loadChatContainers().filterIsInstance<ChatContainer>().forEach { chatContainer ->
            val result = try {
                // A container without chatRoomsURL throws on the !! here; the catch below turns
                // that, like any network or decode error, into a failure for this container only.
                GenericGetImpl(fullUrl(baseUrl, chatContainer.chatRoomsURL!!), token, ListSerializer(ChatRoom.serializer()))
                    .requestRestResult()
            } catch (e: Exception) {
                Napier.e("Chat room sync failed", e)
                null
            }
            // A resultCode other than 0 also counts as failure and leaves that container's stored
            // rooms as they were. Example: with two containers where the first answers resultCode
            // 1, the first keeps its rooms, the second's are replaced, and sync returns true.
            if (result == null || result.resultCode != 0) failed = true
            else database.transaction {
                // Deleting before saving removes rooms the server no longer lists; an exception
                // inside the transaction rolls both steps back.
                chatRoomPersistenceService.deleteByContainerId(chatContainer.id)
                // A null returnObject with resultCode 0 saves nothing, leaving the container with
                // no rooms.
                chatRoomPersistenceService.save(result.returnObject.orEmpty(), chatContainer.id)
            }
        }
        // true means at least one container failed, the same meaning BaseRepository gives its
        // sync.
        return failed
    }

    fun observe(): CFlow<List<ChatRoom>> = chatRoomPersistenceService.observe().wrap()

    /**
     * Rooms stored under containerId, the id sync saves them under.
     */
    fun observeByRootContainerId(containerId: String): CFlow<List<ChatRoom>> =
        chatRoomPersistenceService.observeByContainerId(containerId).wrap()

    /**
     * Fetches [chatRoom]'s messages and stores the newest one's text as the room's last message, which the
     * chat list shows. [notify] is not used: nothing here tells the user of messages.
     */
    suspend fun syncNewMessagesForChatRoom(chatRoom: ChatRoom, notify: Boolean) {
        // A failed load, an empty array, or a missing or null text returns without writing. The
        // last element is taken as the newest, following loadMessages' oldest-first order.
        val lastMessage = loadMessages(chatRoom)?.lastOrNull()?.jsonObject?.get("text")?.jsonPrimitive?.contentOrNull ?: return
        // Only a changed text is written, so repeated syncs without a new message cause no update.
        if (lastMessage != chatRoom.lastMessage) chatRoomPersistenceService.update(chatRoom.copy(lastMessage = lastMessage))
    }

    /** Fetches [chatRoom]'s messages, oldest first; null when that fails. */
    suspend fun loadMessages(chatRoom: ChatRoom): JsonArray? = try {
        // When the room's container can't be found, messagesUrl gives null and the !! throws; the
        // catch turns that into null, like a network or decode failure. resultCode is not checked
        // here.
        GenericGetImpl(messagesUrl(chatRoom)!!, token, JsonArray.serializer()).requestRestResult().returnObject
    } catch (e: Exception) {
        Napier.e("Loading the chat messages failed", e)
        null
    }

    /**
     * Posts [message] with its [resources] (name, MIME type, bytes sent as base64) to [chatRoom]'s messages;
     * [callback] gets true when the server took it (on a background thread).
     */
    fun sendMessage(
        message: String,
        chatRoom: ChatRoom,
        resources: List<Triple<String, String, ByteArray>>,
        quotedMessageId: String,
        callback: (Boolean) -> Unit
    ) {
        // A fresh IO scope per call, so the caller is not suspended and nothing here cancels the
        // job once it is started.
        CoroutineScope(Dispatchers.IO).launch {
            val body = buildJsonObject {
                put("text", message)
                put("quotedMessageId", quotedMessageId)
                putJsonArray("resources") {
                    resources.forEach { (name, mimeType, bytes) ->
                        addJsonObject {
                            put("name", name)
                            put("mimeType", mimeType)
                            // The bytes go through okio's ByteString to a base64 string, since
                            // JSON can't carry raw bytes.
                            put("data", bytes.toByteString().base64())
                        }
                    }
                }
            }
            // sent is true only when the post succeeded and the reply decoded with resultCode 0; a
            // missing URL, a network error or an undecodable reply gives false.
            val sent = try {
                // use closes the client made for this one request once the reply has been read.
                Client().getClient(token).use { client ->
                    val text = client.post(messagesUrl(chatRoom)!!) {
                        setBody(TextContent(body.toString(), ContentType.Application.Json))
                    }.bodyAsText()
                    // returnObject is decoded as a plain JsonElement, since only resultCode is
                    // read.
                    JsonConfig().json().decodeFromString(RestResult.serializer(JsonElement.serializer()), text).resultCode == 0
                }
            } catch (e: Exception) {
                Napier.e("Sending the chat message failed", e)
                false
            }
            callback(sent)
        }
    }

    /**
     * The URL comes from the database, not from chatRoom itself: room id, then the stored
     * container id, then that ChatContainer's chatRoomsURL. Example: chatRoomsURL "chat/rooms" and
     * room id "42" give fullUrl(baseUrl, "chat/rooms/42/messages"). The result is null at any
     * missing step, or when the container isn't a ChatContainer.
     */
    private fun messagesUrl(chatRoom: ChatRoom): String? =
        chatRoomPersistenceService.loadChatRoomContainerIdById(chatRoom.id)
            ?.let { containerPersistenceService.loadContainer(it) as? ChatContainer }
            ?.chatRoomsURL?.let { fullUrl(baseUrl, "$it/${chatRoom.id}/messages") }
}
