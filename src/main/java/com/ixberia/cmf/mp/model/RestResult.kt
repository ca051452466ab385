/*
 * Wraps a backend reply as a result code and an optional payload; the subclasses build local
 * results with the fixed codes 0 and -1.
 */
package com.ixberia.cmf.mp.model

import kotlinx.serialization.Serializable

/**
 * The backend's answer envelope: `{"resultCode": 0, "returnObject": …}`. Success and Error are the
 * local forms a cache read takes.
 */
@Serializable
open class RestResult<out T>(val resultCode: Int, val returnObject: T? = null) {
    class Success<out T>(value: T) : RestResult<T>(0, value)
    class Error(val exception: Throwable) : RestResult<Nothing>(-1)
}
