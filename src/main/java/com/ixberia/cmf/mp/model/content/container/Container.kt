/*
 * Base of every screen-content class: subclasses fill these shared fields and add their own.
 */
package com.ixberia.cmf.mp.model.content.container

import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.serialization.Serializable

/** A screen's content; decoded polymorphically by its "type" (see JsonConfig). */
@Serializable
abstract class Container {
    abstract val id: String
    /**
     * Each subclass defaults this to its own constant and stores it under its serial name, never
     * under "type".
     */
    abstract val type: ContainerType
    abstract val title: String?
    abstract val subtitle: String?
    abstract val contentVersion: Long
    abstract val parentContainerLink: ContainerLink?
    abstract val selfContainerLink: ContainerLink?
}
