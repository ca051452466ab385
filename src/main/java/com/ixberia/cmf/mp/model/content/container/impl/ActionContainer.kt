package com.ixberia.cmf.mp.model.content.container.impl

import com.ixberia.cmf.mp.model.content.action.BaseAction
import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A container that is a single action.
 */
@Serializable
@SerialName("DTOActionContainer")
data class ActionContainer(
    override val contentVersion: Long,
    override val id: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    @SerialName("DTOActionContainer") override val type: ContainerType = ContainerType.DTOActionContainer,
    val action: BaseAction? = null,
    override val parentContainerLink: ContainerLink? = null,
    override val selfContainerLink: ContainerLink? = null,
) : Container()
