/*
 * A single-constant enum; DONE is the only value it holds.
 */
package com.ixberia.cmf.mp.model.enums.action

/** A REST action that has been done already. */
enum class ActivationType {
    DONE
}
