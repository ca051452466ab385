/*
 * One constant, DEFAULT, so every DisplayType value is DEFAULT.
 */
package com.ixberia.cmf.mp.model.enums.action

enum class DisplayType {
    DEFAULT
}
