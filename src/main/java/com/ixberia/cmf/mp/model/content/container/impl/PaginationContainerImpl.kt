package com.ixberia.cmf.mp.model.content.container.impl

import com.ixberia.cmf.mp.model.content.container.PaginationContainer
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.serializer.PaginationItemSerializer
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A page of plain (string) items; pages are merged by the persistence layer.
 */
@Serializable
@SerialName("DTOPaginationContainer")
data class PaginationContainerImpl(
    override val contentVersion: Long,
    override val id: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    @SerialName("DTOPaginationContainer") override val type: ContainerType = ContainerType.DTOPaginationContainer,
    override val items: List<@Serializable(with = PaginationItemSerializer::class) Any?> = emptyList(),
    override val nextPage: ContainerLink? = null,
    override val previousPage: ContainerLink? = null,
    override val parentContainerLink: ContainerLink? = null,
    override val selfContainerLink: ContainerLink? = null,
) : PaginationContainer<Any?>()
