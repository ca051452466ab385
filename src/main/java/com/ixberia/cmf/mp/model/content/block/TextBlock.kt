package com.ixberia.cmf.mp.model.content.block

import com.ixberia.cmf.mp.model.enums.content.BlockType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** text is HTML. */
@Serializable
@SerialName("DTOTextBlock")
data class TextBlock(
    override val id: String,
    override val ordinal: Long = 0,
    val title: String? = null,
    val text: String? = null,
    @SerialName("DTOTextBlock") override val type: BlockType = BlockType.DTOTextBlock,
) : Block()
