package com.ixberia.cmf.mp.rest.api

import com.ixberia.cmf.mp.model.serializer.JsonConfig
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json

class Client {
    /** An HTTP client that sends the token as bearer authorization and speaks the app's JSON. */
    fun getClient(token: String): HttpClient = HttpClient(OkHttp) {
        install(ContentNegotiation) { json(JsonConfig().json()) }
        defaultRequest { header(HttpHeaders.Authorization, "Bearer $token") }
    }
}

/** [url] as is when absolute, else appended to [baseUrl] with exactly one "/". */
fun fullUrl(baseUrl: String, url: String): String =
    if (url.startsWith("http://") || url.startsWith("https://")) url else baseUrl.trimEnd('/') + "/" + url.trimStart('/')
