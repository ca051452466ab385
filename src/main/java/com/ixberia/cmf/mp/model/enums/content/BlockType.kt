/*
 * Each block class defaults its type to its constant, e.g. TextBlock to DTOTextBlock.
 */
package com.ixberia.cmf.mp.model.enums.content

/** The kinds of block; BlockFragmentViewHolder's `when` covers exactly these. */
enum class BlockType {
    DTOEmpty,
    DTOTextBlock,
    DTOLeafResourceBlock,
    DTOMenuBlock,
    DTOCompositeResourceBlock,
    DTOMapBlock,
    DTOInlineActionBlock
}
