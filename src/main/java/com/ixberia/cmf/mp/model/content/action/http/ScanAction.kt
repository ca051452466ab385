/*
 * Describes an HTTP scan action as serializable data: a BaseAction carrying request details, the
 * scan types to apply and an optional regex.
 */
package com.ixberia.cmf.mp.model.content.action.http

import com.ixberia.cmf.mp.model.content.action.BaseAction
import com.ixberia.cmf.mp.model.enums.action.DisplayType
import com.ixberia.cmf.mp.model.enums.action.Icon
import com.ixberia.cmf.mp.model.enums.action.ScanTypes
import com.ixberia.cmf.mp.model.enums.action.Type
import com.ixberia.cmf.mp.model.http.HttpRequestInfo
import com.ixberia.cmf.mp.model.serializer.IconSerializer
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class is serialized under the name DTOScanAction. Each instance built without a
 * uuidReference, including input decoded without that field, gets a fresh random UUID. parentId is
 * the only property that can be reassigned after construction.
 */
@Serializable
@SerialName("DTOScanAction")
data class ScanAction(
    override val name: String,
    @SerialName("DTOScanAction") override val type : Type = Type.DTOScanAction,
    override var parentId: String?,
    override val displayType: DisplayType,
    @Serializable(with = IconSerializer::class) override val icon: Icon?,
    override val uuidReference: String = UUID.randomUUID().toString(),
    val requestInfo: HttpRequestInfo,
    val scanTypes: List<ScanTypes>,
    val regex: String? = null,
): BaseAction()
