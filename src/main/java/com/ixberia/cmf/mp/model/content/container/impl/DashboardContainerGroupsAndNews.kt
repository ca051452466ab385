package com.ixberia.cmf.mp.model.content.container.impl

import com.ixberia.cmf.mp.model.content.block.menu.MenuItemImpl
import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A dashboard: groups, pinned and other news, each with a link to more.
 */
@Serializable
@SerialName("DTODashboardContainerGroupsAndNews")
data class DashboardContainerGroupsAndNews(
    override val contentVersion: Long,
    override val id: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    @SerialName("DTODashboardContainerGroupsAndNews") override val type: ContainerType = ContainerType.DTODashboardContainerGroupsAndNews,
    val groups: List<MenuItemImpl> = emptyList(),
    val pinnedNews: List<MenuItemImpl> = emptyList(),
    val otherNews: List<MenuItemImpl> = emptyList(),
    val moreGroupsLink: ContainerLink? = null,
    val morePinnedNews: ContainerLink? = null,
    val moreOtherNews: ContainerLink? = null,
    override val parentContainerLink: ContainerLink? = null,
    override val selfContainerLink: ContainerLink? = null,
) : Container()
