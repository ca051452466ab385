package com.ixberia.cmf.mp.model.content.container.impl

import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One chat room, fetched from chatRoomURL.
 */
@Serializable
@SerialName("DTOSingleChatRoomContainer")
data class SingleChatRoomContainer(
    override val contentVersion: Long,
    override val id: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    @SerialName("DTOSingleChatRoomContainer") override val type: ContainerType = ContainerType.DTOSingleChatRoomContainer,
    val chatRoomURL: String? = null,
    override val parentContainerLink: ContainerLink? = null,
    override val selfContainerLink: ContainerLink? = null,
) : Container()
