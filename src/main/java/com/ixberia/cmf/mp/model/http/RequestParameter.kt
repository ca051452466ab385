/*
 * One query or body parameter of an HttpRequestInfo; key may be null, parameterType must be
 * present.
 */
package com.ixberia.cmf.mp.model.http

import com.ixberia.cmf.mp.model.enums.action.ParameterType
import kotlinx.serialization.Serializable

@Serializable
data class RequestParameter(
    val key: String?,
    val value: String? = null,
    val parameterType: ParameterType,
)
