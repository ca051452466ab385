package com.ixberia.cmf.mp.model.resource

import com.ixberia.cmf.mp.model.enums.content.FileGroup
import kotlinx.serialization.Serializable

/** One file (image, video, audio, document); url is where it is fetched. */
@Serializable
data class LeafResource(
    val resourceId: String,
    val name: String? = null,
    val ordinal: Long = 0,
    val url: String,
    val fileGroup: FileGroup? = null,
    var showPreview: Boolean = false,
)
