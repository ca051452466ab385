package com.ixberia.cmf.mp.model.content.container.impl

import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A container without content; also stands in for a web container whose action is missing.
 */
@Serializable
@SerialName("DTOEmptyContainer")
data class EmptyContainer(
    override val contentVersion: Long,
    override val id: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    @SerialName("DTOEmptyContainer") override val type: ContainerType = ContainerType.DTOEmptyContainer,
    override val parentContainerLink: ContainerLink? = null,
    override val selfContainerLink: ContainerLink? = null,
) : Container()
