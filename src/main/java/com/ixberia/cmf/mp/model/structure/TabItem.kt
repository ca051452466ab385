package com.ixberia.cmf.mp.model.structure

import kotlinx.serialization.Serializable

/** One tab of a TabContainer: its label, position and the container it opens. */
@Serializable
data class TabItem(
    val name: String,
    val ordinal: Long,
    val containerLink: ContainerLink,
    val parentId: String? = null,
)
