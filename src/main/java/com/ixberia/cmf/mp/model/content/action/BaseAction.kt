/*
 * Fields common to every action the backend sends. Each concrete action shown defaults type to its
 * own value and uuidReference to a random UUID when the JSON leaves them out. parentId is the only
 * mutable field.
 */
package com.ixberia.cmf.mp.model.content.action

import com.ixberia.cmf.mp.model.enums.action.DisplayType
import com.ixberia.cmf.mp.model.enums.action.Icon
import com.ixberia.cmf.mp.model.enums.action.Type
import kotlinx.serialization.Serializable

/** Something the user can trigger; decoded polymorphically by its "type" (see JsonConfig). */
@Serializable
abstract class BaseAction {
    abstract val name: String
    abstract val type: Type
    /** The id of the container (or container part) the action is stored under. */
    abstract var parentId: String?
    abstract val displayType: DisplayType
    abstract val icon: Icon?
    abstract val uuidReference: String
}
