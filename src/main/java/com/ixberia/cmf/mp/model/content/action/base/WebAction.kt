package com.ixberia.cmf.mp.model.content.action.base

import com.ixberia.cmf.mp.model.content.action.BaseAction
import com.ixberia.cmf.mp.model.enums.action.DisplayType
import com.ixberia.cmf.mp.model.enums.action.Icon
import com.ixberia.cmf.mp.model.enums.action.Type
import com.ixberia.cmf.mp.model.serializer.IconSerializer
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The action of a web container. */
@Serializable
@SerialName("DTOWebAction")
data class WebAction(
    override val name: String,
    @SerialName("DTOWebAction") override val type: Type = Type.DTOWebAction,
    override var parentId: String? = null,
    override val displayType: DisplayType = DisplayType.DEFAULT,
    @Serializable(with = IconSerializer::class) override val icon: Icon? = null,
    override val uuidReference: String = UUID.randomUUID().toString(),
) : BaseAction()
