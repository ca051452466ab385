/*
 * RequestParameter's parameterType; the JSON must name one of these constants exactly.
 */
package com.ixberia.cmf.mp.model.enums.action

/** The kind of value a request parameter carries. */
enum class ParameterType {
    CurrentDateTime,
    Boolean
}
