package com.ixberia.cmf.mp.model.content.action.http

import com.ixberia.cmf.mp.model.content.action.BaseAction
import com.ixberia.cmf.mp.model.enums.action.DisplayType
import com.ixberia.cmf.mp.model.enums.action.Icon
import com.ixberia.cmf.mp.model.enums.action.Type
import com.ixberia.cmf.mp.model.http.HttpRequestInfo
import com.ixberia.cmf.mp.model.serializer.IconSerializer
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A value the user changes through requestInfo; title and currentValue show it. */
@Serializable
@SerialName("DTODynamicRestAction")
data class DynamicRestAction(
    override val name: String,
    @SerialName("DTODynamicRestAction") override val type: Type = Type.DTODynamicRestAction,
    override var parentId: String? = null,
    override val displayType: DisplayType = DisplayType.DEFAULT,
    @Serializable(with = IconSerializer::class) override val icon: Icon? = null,
    override val uuidReference: String = UUID.randomUUID().toString(),
    val requestInfo: HttpRequestInfo,
    val title: String? = null,
    val currentValue: String? = null,
) : BaseAction()
