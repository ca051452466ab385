/*
 * Fields every block shares; each shown subclass defaults ordinal to 0, and type to its own
 * BlockType, when the JSON omits them.
 */
package com.ixberia.cmf.mp.model.content.block

import com.ixberia.cmf.mp.model.enums.content.BlockType
import kotlinx.serialization.Serializable

/** One part of a block page; decoded polymorphically by its "type" (see JsonConfig). */
@Serializable
abstract class Block {
    abstract val id: String
    abstract val ordinal: Long
    abstract val type: BlockType
}
