/*
 * Contract for repositories that sync a local cache with the server and observe the cached items.
 */
package com.ixberia.cmf.mp.business.repository

import com.ixberia.cmf.mp.CFlow

interface BaseRepository<T> {
    /** Syncs the local cache with the server; true means it failed. */
    suspend fun sync(): Boolean

    fun sync(completion: (result: Boolean) -> Unit)

    fun observe(): CFlow<List<T>?>
}
