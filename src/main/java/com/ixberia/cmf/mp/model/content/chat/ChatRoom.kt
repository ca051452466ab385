package com.ixberia.cmf.mp.model.content.chat

import com.ixberia.cmf.mp.model.enums.content.ChatRoomType
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.serialization.Serializable

/** A chat room of the chat list; membersLink opens the overview of its members. */
@Serializable
data class ChatRoom(
    val id: Long,
    val name: String,
    val unreadCount: Long = 0,
    val type: ChatRoomType = ChatRoomType.GROUP,
    val membersLink: ContainerLink? = null,
    val lastMessage: String? = null,
)
