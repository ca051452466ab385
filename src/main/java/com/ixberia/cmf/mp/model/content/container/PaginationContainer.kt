/*
 * Base of paged lists: E is Any? in PaginationContainerImpl and User in UserOverviewContainer.
 */
package com.ixberia.cmf.mp.model.content.container

import com.ixberia.cmf.mp.model.structure.ContainerLink

/** A container whose items come in pages; the links fetch the neighbouring pages. */
abstract class PaginationContainer<E> : Container() {
    abstract val items: List<E>
    /**
     * Null when the JSON sends no link in that direction.
     */
    abstract val nextPage: ContainerLink?
    abstract val previousPage: ContainerLink?
}
