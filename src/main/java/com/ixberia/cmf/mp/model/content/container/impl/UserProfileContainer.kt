package com.ixberia.cmf.mp.model.content.container.impl

import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The signed-in user's profile and where it is read and updated.
 */
@Serializable
@SerialName("DTOUserProfileContainer")
data class UserProfileContainer(
    override val contentVersion: Long,
    override val id: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    @SerialName("DTOUserProfileContainer") override val type: ContainerType = ContainerType.DTOUserProfileContainer,
    val retrieveUri: String? = null,
    val dataUpdateUri: String? = null,
    val pictureUpdateUri: String? = null,
    override val parentContainerLink: ContainerLink? = null,
    override val selfContainerLink: ContainerLink? = null,
) : Container()
