/*
 * Bridges a Flow to callback code: each watch call starts its own collection, and closing the
 * returned handle stops that collection only.
 */
package com.ixberia.cmf.mp

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * A Flow that plain callbacks can watch: [watch] collects it off the main thread (callers hop to
 * the main thread themselves) until the returned Closeable is closed.
 */
class CFlow<T>(private val origin: Flow<T>) : Flow<T> by origin {
    fun watch(block: (T) -> Unit): Closeable {
        // A fresh scope per call, so closing one watcher's handle cancels only its own collection
        // while other watchers keep running.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        onEach { block(it) }.launchIn(scope)
        return Closeable { scope.cancel() }
    }
}

fun <T> Flow<T>.wrap(): CFlow<T> = CFlow(this)
