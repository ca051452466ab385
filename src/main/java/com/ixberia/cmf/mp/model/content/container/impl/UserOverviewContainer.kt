package com.ixberia.cmf.mp.model.content.container.impl

import com.ixberia.cmf.mp.model.content.container.PaginationContainer
import com.ixberia.cmf.mp.model.content.user.User
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A list of users (e.g. a chat room's members), in pages.
 */
@Serializable
@SerialName("DTOUserOverviewContainer")
data class UserOverviewContainer(
    override val contentVersion: Long,
    override val id: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    @SerialName("DTOUserOverviewContainer") override val type: ContainerType = ContainerType.DTOUserOverviewContainer,
    override val items: List<User> = emptyList(),
    override val nextPage: ContainerLink? = null,
    override val previousPage: ContainerLink? = null,
    override val parentContainerLink: ContainerLink? = null,
    override val selfContainerLink: ContainerLink? = null,
) : PaginationContainer<User>()
