package com.ixberia.cmf.mp.model.content.container.impl

import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The chat list: where its rooms and the possible chat partners are fetched, and where a one-to-one
 * room is opened.
 */
@Serializable
@SerialName("DTOChatContainer")
data class ChatContainer(
    override val contentVersion: Long,
    override val id: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    @SerialName("DTOChatContainer") override val type: ContainerType = ContainerType.DTOChatContainer,
    val chatRoomsURL: String? = null,
    val availableChatPartnersUrl: String? = null,
    val newOneToOneChatroom: String? = null,
    override val parentContainerLink: ContainerLink? = null,
    override val selfContainerLink: ContainerLink? = null,
) : Container()
