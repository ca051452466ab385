/*
 * Builds Ktor clients on the OkHttp engine that send a bearer token, and joins request paths onto
 * a base URL: fullUrl("api/", "/x") gives "api/x".
 */
package com.ixberia.cmf.mp.rest.api

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders

class Client {
    /** An HTTP client that sends the token as bearer authorization. */
    fun getClient(token: String): HttpClient = HttpClient(OkHttp) {
        // The token is fixed when the client is built, so a changed token needs a new client.
        defaultRequest { header(HttpHeaders.Authorization, "Bearer $token") }
    }
}

/** [url] as is when absolute, else appended to [baseUrl] with exactly one "/". */
fun fullUrl(baseUrl: String, url: String): String =
    if (url.startsWith("http://") || url.startsWith("https://")) url else baseUrl.trimEnd('/') + "/" + url.trimStart('/')
