package com.ixberia.cmf.mp.model.content.container.impl

import com.ixberia.cmf.mp.model.content.action.BaseAction
import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asks for a signature, sent through its action.
 */
@Serializable
@SerialName("DTOSignatureContainer")
data class SignatureContainer(
    override val contentVersion: Long,
    override val id: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    @SerialName("DTOSignatureContainer") override val type: ContainerType = ContainerType.DTOSignatureContainer,
    val sendSignatureAction: BaseAction,
    val upperMessage: String? = null,
    val lowerMessage: String? = null,
    override val parentContainerLink: ContainerLink? = null,
    override val selfContainerLink: ContainerLink? = null,
) : Container()
