/*
 * Lists the module kinds a menu block can have; Generic is the only one.
 */
package com.ixberia.cmf

/** The module a menu block belongs to. */
enum class ModuleType {
    Generic
}
