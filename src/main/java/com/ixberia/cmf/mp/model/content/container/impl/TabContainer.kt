package com.ixberia.cmf.mp.model.content.container.impl

import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.structure.ContainerLink
import com.ixberia.cmf.mp.model.structure.TabItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The tabs of the bottom navigation and the one selected.
 */
@Serializable
@SerialName("DTOTabContainer")
data class TabContainer(
    override val contentVersion: Long,
    override val id: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    @SerialName("DTOTabContainer") override val type: ContainerType = ContainerType.DTOTabContainer,
    val tabItems: List<TabItem> = emptyList(),
    val selectedTabOrdinal: Long = 0,
    override val parentContainerLink: ContainerLink? = null,
    override val selfContainerLink: ContainerLink? = null,
) : Container()
