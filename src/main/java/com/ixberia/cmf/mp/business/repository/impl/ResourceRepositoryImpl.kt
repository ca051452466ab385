/*
 * Downloads a resource's file through the given HttpClient into the app's cache dir, returning
 * that file, or null on any failure.
 */
package com.ixberia.cmf.mp.business.repository.impl

import android.content.Context
import com.ixberia.cmf.mp.model.resource.LeafResource
import com.ixberia.cmf.mp.rest.api.fullUrl
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.readBytes
import io.ktor.http.isSuccess
import java.io.File

/** Fetches the files of resources for the media dialog. */
class ResourceRepositoryImpl(
    private val context: Context,
    private val baseUrl: String,
    private val client: HttpClient
) {
    /** Downloads [resource]'s url into the cache dir; null when it can't be had. */
    suspend fun getResourceFile(resource: LeafResource): File? = try {
        val response = client.get(fullUrl(baseUrl, resource.url))
        // A non-success status returns null and writes no file. Example of the file name: id "r1",
        // no name and url "files/a.pdf" give "r1-a.pdf". An existing file of that name is
        // overwritten.
        if (!response.status.isSuccess()) null
        else File(context.cacheDir, resource.resourceId + "-" + (resource.name ?: resource.url.substringAfterLast('/')))
            .apply { writeBytes(response.readBytes()) }
    } catch (e: Exception) {
        Napier.e("Resource download failed", e)
        null
    }
}
