/*
 * Sets the shape a model persistence service takes over a CMFDatabase: a live list and a snapshot
 * for reading, plus bulk writes whose Boolean result reports failure.
 */
package com.ixberia.cmf.mp.business.persistence.impl

import com.ixberia.cmf.CMFDatabase
import kotlinx.coroutines.flow.Flow

/** What a persistence service of models T offers; Boolean results are true on failure. */
abstract class BasePersistenceServiceImpl<T> {
    abstract val database: CMFDatabase

    abstract fun observe(): Flow<List<T>?>

    abstract fun load(): List<T>

    abstract fun save(model: List<T>): Boolean

    abstract fun deleteAll(): Boolean

    abstract fun delete(ids: List<String>): Boolean
}
