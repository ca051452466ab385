package com.ixberia.cmf.mp.model.resource

import kotlinx.serialization.Serializable

/** A group of files shown together (e.g. a gallery). */
@Serializable
data class CompositeResource(
    val children: List<LeafResource>? = null,
)
