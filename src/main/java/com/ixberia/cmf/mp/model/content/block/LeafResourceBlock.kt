package com.ixberia.cmf.mp.model.content.block

import com.ixberia.cmf.mp.model.enums.content.BlockType
import com.ixberia.cmf.mp.model.resource.LeafResource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One file with an optional title and HTML description. */
@Serializable
@SerialName("DTOLeafResourceBlock")
data class LeafResourceBlock(
    val description: String? = null,
    val resource: LeafResource? = null,
    val resourceId: String? = null,
    val showPreview: Boolean = false,
    override val id: String,
    override val ordinal: Long = 0,
    val title: String? = null,
    @SerialName("DTOLeafResourceBlock") override val type: BlockType = BlockType.DTOLeafResourceBlock,
) : Block()
