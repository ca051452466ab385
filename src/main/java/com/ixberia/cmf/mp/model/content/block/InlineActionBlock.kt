/*
 * A block that embeds one action, itself decoded polymorphically as a BaseAction.
 */
package com.ixberia.cmf.mp.model.content.block

import com.ixberia.cmf.mp.model.content.action.BaseAction
import com.ixberia.cmf.mp.model.enums.content.BlockType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * action defaults to null when the JSON has none, so the block may carry no action.
 */
@Serializable
@SerialName("DTOInlineActionBlock")
data class InlineActionBlock(
    override val id: String,
    override val ordinal: Long = 0,
    val action: BaseAction? = null,
    @SerialName("DTOInlineActionBlock") override val type: BlockType = BlockType.DTOInlineActionBlock,
) : Block()
