/*
 * Stores actions as JSON rows of kind "action" in the shared JSON table, all with ordinal 0, each
 * under its parentId, with a null parent kept as the empty string; loads decode those rows with
 * the same JSON setup.
 */
package com.ixberia.cmf.mp.business.persistence.impl

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.model.content.action.BaseAction
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import daldebex.JsonTable

/** Actions as JSON, keyed by uuidReference, looked up by parentId. */
class ActionPersistenceServiceImpl(database: CMFDatabase) {
    private val queries = database.jsonTableQueries
    private val json = JsonConfig().json()

    /** The actions replace those stored before under their parents. */
    fun save(actions: List<BaseAction>) {
        // Every parent is cleared before any insert, so several actions sharing one parent all
        // survive; deleting inside the insert loop would keep only the last one. Actions with a
        // null parentId cause no delete and are only added.
        actions.mapNotNull { it.parentId }.distinct().forEach { delete(it) }
        actions.forEach { save(it) }
    }

    fun save(action: BaseAction) = queries.insertJson(JsonTable(0, KIND, action.uuidReference,
        action.parentId ?: "", 0, json.encodeToString(BaseAction.serializer(), action)))

    fun delete(parentId: String) = queries.deleteByParentId(KIND, parentId)

    fun loadActionsByParentId(parentId: String): List<BaseAction> =
        queries.selectByParentId(KIND, parentId).executeAsList()
            .map { json.decodeFromString(BaseAction.serializer(), it.json) }

    /** The newest action stored under parentId. */
    fun loadActionByParentId(parentId: String): BaseAction? = loadActionsByParentId(parentId).lastOrNull()

    private companion object {
        const val KIND = "action"
    }
}
