/*
 * Holds a block page as decoded. actions is its one mutable field, so actions loaded later can be
 * merged into the same instance. Because actions is a constructor property, addActions changes the
 * container's equals and hashCode.
 */
package com.ixberia.cmf.mp.model.content.container.impl

import com.ixberia.cmf.mp.model.content.action.BaseAction
import com.ixberia.cmf.mp.model.content.block.Block
import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A block page: its blocks in ordinal order and the actions offered beside them.
 */
@Serializable
@SerialName("DTOBlockContainer")
data class BlockContainer(
    override val contentVersion: Long,
    override val id: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    @SerialName("DTOBlockContainer") override val type: ContainerType = ContainerType.DTOBlockContainer,
    val blocks: List<Block>? = null,
    var actions: List<BaseAction> = emptyList(),
    val structureVersion: Long? = null,
    override val parentContainerLink: ContainerLink? = null,
    override val selfContainerLink: ContainerLink? = null,
) : Container() {
    /** Adds actions loaded separately; ones it already holds are kept once. */
    fun addActions(actions: List<BaseAction>) {
        // Appends, then distinct() keeps the first of any equal actions, so held actions stay
        // ahead of new ones. For example, holding [A, B] and adding [B, C] gives [A, B, C].
        this.actions = (this.actions + actions).distinct()
    }
}
