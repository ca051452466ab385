/*
 * Stores users as JSON rows of kind "user", keyed by user id under the listing container's id, all
 * with ordinal 0.
 */
package com.ixberia.cmf.mp.business.persistence.impl

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.model.content.user.User
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import daldebex.JsonTable

/** Users as JSON under the container that lists them, in the order saved. */
class UserPersistenceServiceImpl(database: CMFDatabase) {
    private val queries = database.jsonTableQueries
    private val json = JsonConfig().json()

    /**
     * Only inserts; loadByParentId returns every row stored under the parent, so nothing here
     * removes users saved for it earlier.
     */
    fun save(user: User, parentId: String) = queries.insertJson(JsonTable(0, KIND, user.id, parentId, 0,
        json.encodeToString(User.serializer(), user)))

    fun loadByParentId(parentId: String): List<User> = queries.selectByParentId(KIND, parentId).executeAsList()
        .map { json.decodeFromString(User.serializer(), it.json) }

    private companion object {
        const val KIND = "user"
    }
}
