package com.ixberia.cmf.mp.model.content.block.menu

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A place on a map; parentId is the container it is stored under. */
@Serializable
@SerialName("DTOPointOfInterestItem")
data class PointOfInterestItem(
    override val id: String,
    val title: String? = null,
    val latitude: Double,
    val longitude: Double,
    var parentId: String? = null,
) : MenuItem
