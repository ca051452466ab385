/*
 * A block carrying one CompositeResource, decoded under the serial name DTOCompositeResourceBlock.
 */
package com.ixberia.cmf.mp.model.content.block

import com.ixberia.cmf.mp.model.enums.content.BlockType
import com.ixberia.cmf.mp.model.resource.CompositeResource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * resource stays null when the JSON has none, and ordinal then defaults to 0.
 */
@Serializable
@SerialName("DTOCompositeResourceBlock")
data class CompositeResourceBlock(
    override val id: String,
    override val ordinal: Long = 0,
    val resource: CompositeResource? = null,
    @SerialName("DTOCompositeResourceBlock") override val type: BlockType = BlockType.DTOCompositeResourceBlock,
) : Block()
