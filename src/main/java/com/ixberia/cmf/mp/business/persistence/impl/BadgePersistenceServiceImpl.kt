/*
 * Persists badge pairs as JSON rows of kind "badge" with an empty parentId, which is also how
 * observe finds all of them. Writes go through failed, which logs any exception through Napier and
 * turns it into a true result.
 */
package com.ixberia.cmf.mp.business.persistence.impl

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.model.content.BadgePair
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import com.ixberia.cmf.mp.sqldelight.toFlow
import daldebex.JsonTable
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Badges as JSON, keyed by their key, stored without a parent. Boolean results are true on failure. */
class BadgePersistenceServiceImpl(database: CMFDatabase) {
    private val queries = database.jsonTableQueries
    private val json = JsonConfig().json()

    /**
     * Stops at the first key that throws; keys deleted before it stay deleted. Saving a list
     * behaves the same way.
     */
    fun delete(keys: List<String>): Boolean = failed { keys.forEach { queries.deleteById(KIND, it) } }

    fun save(badges: List<BadgePair>): Boolean = failed { badges.forEach(::insert) }

    fun save(badgePair: BadgePair): Boolean = failed { insert(badgePair) }

    /**
     * Only tests whether a row exists under the key; the JSON is not decoded.
     */
    fun checkBadgeKeyExistence(badgeKey: String): Boolean = queries.selectById(KIND, badgeKey).executeAsOneOrNull() != null

    /**
     * Emits a freshly decoded list each time toFlow emits the query; the element type is nullable,
     * but this mapping always yields a list.
     */
    fun observe(): Flow<List<BadgePair>?> = queries.selectByParentId(KIND, "").toFlow()
        .map { query -> query.executeAsList().map { json.decodeFromString(BadgePair.serializer(), it.json) } }

    private fun insert(badgePair: BadgePair) =
        queries.insertJson(JsonTable(0, KIND, badgePair.key, "", 0, json.encodeToString(BadgePair.serializer(), badgePair)))

    private fun failed(block: () -> Unit): Boolean = try {
        block()
        false
    } catch (e: Exception) {
        Napier.e("Badge persistence failed", e)
        true
    }

    private companion object {
        const val KIND = "badge"
    }
}
