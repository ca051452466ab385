package com.ixberia.cmf.mp.model.content.block

import com.ixberia.cmf.mp.model.content.block.menu.MenuItem
import com.ixberia.cmf.mp.model.enums.content.BlockType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A short menu inside a block page. */
@Serializable
@SerialName("DTOMenuBlock")
data class MenuBlock(
    override val id: String,
    override val ordinal: Long = 0,
    val title: String? = null,
    val items: List<MenuItem> = emptyList(),
    @SerialName("DTOMenuBlock") override val type: BlockType = BlockType.DTOMenuBlock,
) : Block()
