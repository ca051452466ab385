/*
 * Common type of MenuItemImpl and PointOfInterestItem; both supply a String id.
 */
package com.ixberia.cmf.mp.model.content.block.menu

/** An entry of a menu; decoded polymorphically by its "type" (see JsonConfig). */
interface MenuItem {
    val id: String
}
