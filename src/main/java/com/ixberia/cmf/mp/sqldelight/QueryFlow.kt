/*
 * Wraps a SQLDelight query as a cold Flow, and every collector registers its own listener for as
 * long as it collects.
 */
package com.ixberia.cmf.mp.sqldelight

import com.squareup.sqldelight.Query
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Emits the query at once and again each time it is told of a change (changes in between merge). */
fun <T : Any> Query<T>.toFlow(): Flow<Query<T>> = flow {
    val changed = Channel<Unit>(Channel.CONFLATED)
    changed.trySend(Unit)
    val listener = object : Query.Listener {
        override fun queryResultsChanged() {
            changed.trySend(Unit)
        }
    }
    addListener(listener)
    try {
        for (change in changed) emit(this@toFlow)
    } finally {
        removeListener(listener)
    }
}
