package com.ixberia.cmf.mp.model.content.action.http

import com.ixberia.cmf.mp.model.content.action.BaseAction
import com.ixberia.cmf.mp.model.enums.action.ActivationType
import com.ixberia.cmf.mp.model.enums.action.DisplayType
import com.ixberia.cmf.mp.model.enums.action.Icon
import com.ixberia.cmf.mp.model.enums.action.Type
import com.ixberia.cmf.mp.model.http.HttpRequestInfo
import com.ixberia.cmf.mp.model.serializer.IconSerializer
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Sends requestInfo (with its body parameters) to the backend; confirmationText asks first. */
@Serializable
@SerialName("DTORestAction")
data class RestAction(
    override val name: String,
    @SerialName("DTORestAction") override val type: Type = Type.DTORestAction,
    override var parentId: String? = null,
    override val displayType: DisplayType = DisplayType.DEFAULT,
    @Serializable(with = IconSerializer::class) override val icon: Icon? = null,
    override val uuidReference: String = UUID.randomUUID().toString(),
    val requestInfo: HttpRequestInfo,
    val activationType: ActivationType? = null,
    val confirmationText: String? = null,
) : BaseAction()
