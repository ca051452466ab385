package com.ixberia.cmf.mp.model.content.action.http

import com.ixberia.cmf.mp.model.content.action.BaseAction
import com.ixberia.cmf.mp.model.enums.action.DisplayType
import com.ixberia.cmf.mp.model.enums.action.Icon
import com.ixberia.cmf.mp.model.enums.action.Type
import com.ixberia.cmf.mp.model.serializer.IconSerializer
import com.ixberia.cmf.mp.model.structure.ContainerLink
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Opens the container its link names. */
@Serializable
@SerialName("DTOContainerAction")
data class ContainerAction(
    override val name: String,
    @SerialName("DTOContainerAction") override val type: Type = Type.DTOContainerAction,
    override var parentId: String? = null,
    override val displayType: DisplayType = DisplayType.DEFAULT,
    @Serializable(with = IconSerializer::class) override val icon: Icon? = null,
    override val uuidReference: String = UUID.randomUUID().toString(),
    val containerLink: ContainerLink,
) : BaseAction()
