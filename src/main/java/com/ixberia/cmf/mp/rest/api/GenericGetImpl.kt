/*
 * Reads one backend answer per call: a new client carrying the token GETs the URL, and the body is
 * decoded as a RestResult of the content type.
 */
package com.ixberia.cmf.mp.rest.api

import com.ixberia.cmf.mp.model.RestResult
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.KSerializer

/** GETs [fullUrl] and reads the answer as a RestResult of [contentSerializer]'s type. */
class GenericGetImpl<T>(
    private val fullUrl: String,
    private val token: String,
    private val contentSerializer: KSerializer<T>
) {
    /**
     * use closes the client even when the request or the decoding throws.
     */
    suspend fun requestRestResult(): RestResult<T> = Client().getClient(token).use { client ->
        JsonConfig().json().decodeFromString(RestResult.serializer(contentSerializer), client.get(fullUrl).bodyAsText())
    }
}
