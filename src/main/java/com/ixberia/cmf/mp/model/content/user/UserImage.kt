/*
 * Resolves a profile picture to one URL for a requested size.
 */
package com.ixberia.cmf.mp.model.content.user

import com.ixberia.cmf.mp.model.enums.content.ImageSize
import kotlinx.serialization.Serializable

/** A profile picture: url is the original, sizedUrls the smaller copies the backend offers. */
@Serializable
data class UserImage(
    val url: String,
    val sizedUrls: Map<ImageSize, String> = emptyMap(),
) {
    /**
     * Returns url when sizedUrls has no entry for size, so the result is never null.
     */
    fun getUrlForDimension(size: ImageSize): String = sizedUrls[size] ?: url
}
