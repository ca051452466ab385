package com.ixberia.cmf.mp.model.structure

import com.ixberia.cmf.mp.model.http.HttpRequestInfo
import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * Points at a container (and optionally a block in it); requestInfo says where the container is
 * fetched. uuidReference keys the stored link; without one in the JSON each decode draws a new one.
 */
@Serializable
data class ContainerLink(
    val title: String?,
    val referenceContainerId: String,
    val referenceBlockId: String? = null,
    val requestInfo: HttpRequestInfo? = null,
    val uuidReference: String = UUID.randomUUID().toString(),
    val parentId: String? = null,
)
