/*
 * Serializable data for one filter option; chipName is @Transient, so it stays out of encoded
 * output and is null after decoding.
 */
package com.ixberia.cmf.mp.model.content.filter

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class FilterValue(
    val id: String,
    val color: String? = null,
    val ordinal: Long,
    val displayName: String,
    val queryParam: String,
    @Transient
    val chipName: String? = null,
    val preSelected: Boolean = false
)
