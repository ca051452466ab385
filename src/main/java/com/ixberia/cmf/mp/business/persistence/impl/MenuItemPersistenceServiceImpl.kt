/*
 * Writes menu items through the polymorphic MenuItem serializer, so each JSON row records which
 * subtype it held and decodes back to that subtype. Rows are of kind "menuItem" with ordinal 0,
 * keyed by item id under the given parentId.
 */
package com.ixberia.cmf.mp.business.persistence.impl

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.model.content.block.menu.MenuItem
import com.ixberia.cmf.mp.model.content.block.menu.PointOfInterestItem
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import daldebex.JsonTable
import kotlinx.serialization.PolymorphicSerializer

/** Menu items as JSON, keyed by their id under the id of what lists them, in the order first saved. */
class MenuItemPersistenceServiceImpl(database: CMFDatabase) {
    private val queries = database.jsonTableQueries
    private val json = JsonConfig().json()

    /**
     * Only inserts; to replace a parent's items, call deleteByParentId beforehand.
     */
    fun save(item: MenuItem, parentId: String) = queries.insertJson(JsonTable(0, KIND, item.id, parentId, 0,
        json.encodeToString(PolymorphicSerializer(MenuItem::class), item)))

    /** Each item is stored under its own parentId. */
    fun save(items: List<PointOfInterestItem>) = items.forEach { save(it, it.parentId ?: "") }

    fun deleteByParentId(parentId: String) = queries.deleteByParentId(KIND, parentId)

    /** Removes the items with these ids under every parent. */
    fun delete(ids: List<String>) = ids.forEach { queries.deleteById(KIND, it) }

    fun loadMenuItemsByReferenceId(referenceId: String): List<MenuItem> =
        queries.selectByParentId(KIND, referenceId).executeAsList()
            .map { json.decodeFromString(PolymorphicSerializer(MenuItem::class), it.json) }

    private companion object {
        const val KIND = "menuItem"
    }
}
