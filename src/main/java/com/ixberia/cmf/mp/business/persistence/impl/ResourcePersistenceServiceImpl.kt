/*
 * Caches leaf resources as JSON rows of kind "resource" with no parent, so they are found only by
 * resourceId, which is also all that ContainerMapper keeps of a resource.
 */
package com.ixberia.cmf.mp.business.persistence.impl

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.model.resource.LeafResource
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import daldebex.JsonTable

/** Leaf resources as JSON, keyed by resourceId. */
class ResourcePersistenceServiceImpl(database: CMFDatabase) {
    private val queries = database.jsonTableQueries
    private val json = JsonConfig().json()

    fun save(resource: LeafResource) = queries.insertJson(JsonTable(0, KIND, resource.resourceId, "", 0,
        json.encodeToString(LeafResource.serializer(), resource)))

    /**
     * Null when nothing is stored under the id; the row is decoded only when one is found.
     */
    fun loadLeafResourceById(id: String): LeafResource? = queries.selectById(KIND, id).executeAsOneOrNull()
        ?.let { json.decodeFromString(LeafResource.serializer(), it.json) }

    private companion object {
        const val KIND = "resource"
    }
}
