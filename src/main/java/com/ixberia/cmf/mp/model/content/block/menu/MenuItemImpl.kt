package com.ixberia.cmf.mp.model.content.block.menu

import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A menu entry; a tap opens containerLink. */
@Serializable
@SerialName("DTOMenuItem")
data class MenuItemImpl(
    override val id: String,
    val title: String? = null,
    val subtitle: String? = null,
    val containerLink: ContainerLink? = null,
) : MenuItem
