/*
 * Only DEFAULT is declared, so IconSerializer decodes every name to DEFAULT.
 */
package com.ixberia.cmf.mp.model.enums.action

/** Icons of actions; names the app does not know decode to DEFAULT (see IconSerializer). */
enum class Icon {
    DEFAULT
}
