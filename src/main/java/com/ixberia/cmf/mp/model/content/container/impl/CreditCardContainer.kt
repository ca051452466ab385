package com.ixberia.cmf.mp.model.content.container.impl

import com.ixberia.cmf.mp.model.content.action.BaseAction
import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.resource.LeafResource
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A prepaid card: its token, value and the actions that use it.
 */
@Serializable
@SerialName("DTOCreditCardContainer")
data class CreditCardContainer(
    override val contentVersion: Long,
    override val id: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    @SerialName("DTOCreditCardContainer") override val type: ContainerType = ContainerType.DTOCreditCardContainer,
    val transactionAction: BaseAction? = null,
    val transferAction: BaseAction? = null,
    var syncTimestamp: Long? = null,
    val logo: LeafResource? = null,
    val creditToken: String? = null,
    val creditTokenValidUntil: Long? = null,
    val creditTokenId: String? = null,
    val creditValue: Double? = null,
    override val parentContainerLink: ContainerLink? = null,
    override val selfContainerLink: ContainerLink? = null,
) : Container()
