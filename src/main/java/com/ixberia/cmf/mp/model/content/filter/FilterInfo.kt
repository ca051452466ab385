package com.ixberia.cmf.mp.model.content.filter

import kotlinx.serialization.Serializable

/** A filter of a menu with its values; multiSelect allows several values at once. */
@Serializable
data class FilterInfo(
    val id: String,
    val name: String,
    val multiSelect: Boolean = false,
    val ordinal: Long = 0,
    val filterValues: List<FilterValue> = emptyList(),
)
