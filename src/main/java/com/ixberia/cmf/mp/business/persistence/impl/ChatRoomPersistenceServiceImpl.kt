/*
 * Persists chat rooms as JSON rows of kind "chatRoom", with the room id turned into a string as
 * the key, the container id as parentId and the list index as ordinal. Reads are either one-off
 * lookups of a single stored row or flows that decode every room again whenever the query emits.
 */
package com.ixberia.cmf.mp.business.persistence.impl

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.model.content.chat.ChatRoom
import com.ixberia.cmf.mp.model.enums.content.ChatRoomType
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import com.ixberia.cmf.mp.sqldelight.toFlow
import com.squareup.sqldelight.Query
import daldebex.JsonTable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Chat rooms as JSON, keyed by their id under the id of their chat container, in the server's order. */
class ChatRoomPersistenceServiceImpl(database: CMFDatabase) {
    private val queries = database.jsonTableQueries
    private val json = JsonConfig().json()

    /**
     * Nothing is deleted here, so rooms stored earlier under the container stay unless
     * deleteByContainerId runs first. Ordinals restart at 0 on each call: for example, rooms [a,
     * b] get 0 and 1.
     */
    fun save(chatRooms: List<ChatRoom>, containerId: String) = chatRooms.forEachIndexed { index, chatRoom ->
        queries.insertJson(JsonTable(0, KIND, chatRoom.id.toString(), containerId, index.toLong(), encode(chatRoom)))
    }

    /** Replaces a stored room, keeping its container and place. */
    fun update(chatRoom: ChatRoom) = load(chatRoom.id)?.let { queries.insertJson(it.copy(json = encode(chatRoom))) }

    fun deleteByContainerId(containerId: String) = queries.deleteByParentId(KIND, containerId)

    fun observe(): Flow<List<ChatRoom>> = queries.selectByKind(KIND).observe()

    fun observeByContainerId(containerId: String): Flow<List<ChatRoom>> = queries.selectByParentId(KIND, containerId).observe()

    fun loadChatRoomTypeById(id: Long?): ChatRoomType? =
        load(id)?.let { json.decodeFromString(ChatRoom.serializer(), it.json).type }

    fun loadChatRoomContainerIdById(id: Long?): String? = load(id)?.parentId

    /**
     * A null id yields null without running a query.
     */
    private fun load(id: Long?): JsonTable? = id?.let { queries.selectById(KIND, it.toString()).executeAsOneOrNull() }

    private fun encode(chatRoom: ChatRoom) = json.encodeToString(ChatRoom.serializer(), chatRoom)

    private fun Query<JsonTable>.observe() =
        toFlow().map { query -> query.executeAsList().map { json.decodeFromString(ChatRoom.serializer(), it.json) } }

    private companion object {
        const val KIND = "chatRoom"
    }
}
