package com.ixberia.cmf.mp.model.http

import com.ixberia.cmf.mp.model.enums.system.HttpMethod
import com.ixberia.cmf.mp.model.serializer.ContentTypeSerializer
import io.ktor.http.ContentType
import kotlinx.serialization.Serializable

/** A request to the backend; url is relative to the base URL or absolute. */
@Serializable
data class HttpRequestInfo(
    val url: String,
    val method: HttpMethod = HttpMethod.GET,
    val queryParameters: List<RequestParameter>? = null,
    val bodyParameters: List<RequestParameter>? = null,
    @Serializable(with = ContentTypeSerializer::class)
    val contentType: ContentType = ContentType.Application.Json,
)
