package com.ixberia.cmf.mp.model.content.container.impl

import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A feedback form posted to uri.
 */
@Serializable
@SerialName("DTOFeedbackContainer")
data class FeedbackContainer(
    override val contentVersion: Long,
    override val id: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    @SerialName("DTOFeedbackContainer") override val type: ContainerType = ContainerType.DTOFeedbackContainer,
    val uri: String? = null,
    val ticketCategoryUri: String? = null,
    override val parentContainerLink: ContainerLink? = null,
    override val selfContainerLink: ContainerLink? = null,
) : Container()
