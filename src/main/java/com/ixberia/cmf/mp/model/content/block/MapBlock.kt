package com.ixberia.cmf.mp.model.content.block

import com.ixberia.cmf.mp.model.content.block.menu.PointOfInterestItem
import com.ixberia.cmf.mp.model.enums.content.BlockType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A map with the points of interest it marks. */
@Serializable
@SerialName("DTOMapBlock")
data class MapBlock(
    override val id: String,
    override val ordinal: Long = 0,
    val title: String? = null,
    val items: List<PointOfInterestItem> = emptyList(),
    @SerialName("DTOMapBlock") override val type: BlockType = BlockType.DTOMapBlock,
) : Block()
