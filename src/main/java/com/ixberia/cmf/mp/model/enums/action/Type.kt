/*
 * Five constants, one per action class JsonConfig registers under BaseAction.
 */
package com.ixberia.cmf.mp.model.enums.action

enum class Type {
    DTOContainerAction,
    DTORestAction,
    DTODynamicRestAction,
    DTOScanAction,
    DTOWebAction
}
