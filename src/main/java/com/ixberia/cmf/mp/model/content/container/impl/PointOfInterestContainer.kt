package com.ixberia.cmf.mp.model.content.container.impl

import com.ixberia.cmf.mp.model.content.block.menu.PointOfInterestItem
import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Places shown on a map.
 */
@Serializable
@SerialName("DTOPointOfInterestContainer")
data class PointOfInterestContainer(
    override val contentVersion: Long,
    override val id: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    @SerialName("DTOPointOfInterestContainer") override val type: ContainerType = ContainerType.DTOPointOfInterestContainer,
    val pointOfInterestItems: List<PointOfInterestItem> = emptyList(),
    override val parentContainerLink: ContainerLink? = null,
    override val selfContainerLink: ContainerLink? = null,
) : Container()
