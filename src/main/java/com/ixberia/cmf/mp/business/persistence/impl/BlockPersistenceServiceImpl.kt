/*
 * Keeps the blocks of one container as JSON rows of kind "block", each keyed by block id and
 * carrying the block's ordinal.
 */
package com.ixberia.cmf.mp.business.persistence.impl

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.model.content.block.Block
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import daldebex.JsonTable

/** A block container's blocks as JSON, in ordinal order. */
class BlockPersistenceServiceImpl(database: CMFDatabase) {
    private val queries = database.jsonTableQueries
    private val json = JsonConfig().json()

    /** The blocks replace those stored before for the container. */
    fun save(blocks: List<Block>, parentId: String) {
        // Clearing first means a block dropped from the new list does not linger; the container's
        // whole set is rewritten on every save.
        queries.deleteByParentId(KIND, parentId)
        blocks.forEach {
            queries.insertJson(JsonTable(0, KIND, it.id, parentId, it.ordinal, json.encodeToString(Block.serializer(), it)))
        }
    }

    fun loadBlocksForContainer(containerId: String): List<Block> =
        queries.selectByParentId(KIND, containerId).executeAsList()
            .map { json.decodeFromString(Block.serializer(), it.json) }

    private companion object {
        const val KIND = "block"
    }
}
