/*
 * Writes each link to two places: its fixed fields to a containerLinkTable row and, when present,
 * its request info to a JSON row of kind "requestInfo" keyed by uuidReference. Loads read the link
 * row and then fetch the matching JSON row, so both stores have to change together, as save,
 * delete and deleteAll do.
 */
package com.ixberia.cmf.mp.business.persistence.impl

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.model.http.HttpRequestInfo
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import com.ixberia.cmf.mp.model.structure.ContainerLink
import daldebex.ContainerLinkTable
import daldebex.JsonTable

/**
 * Links in containerLinkTable (a null parentId as ""); containerLinkTable has no column for the
 * requestInfo, so it is kept as JSON under the link's uuidReference.
 */
class ContainerLinkPersistenceServiceImpl(private val database: CMFDatabase) {
    private val queries = database.containerLinkTableQueries
    private val json = JsonConfig().json()

    fun save(link: ContainerLink) {
        queries.insertContainerLink(ContainerLinkTable(0, link.title, link.referenceContainerId,
            link.referenceBlockId, link.uuidReference, link.parentId ?: ""))
        // The old JSON row goes first, so a link saved again without requestInfo does not read
        // back the one stored earlier.
        database.jsonTableQueries.deleteById(KIND, link.uuidReference)
        link.requestInfo?.let {
            database.jsonTableQueries.insertJson(JsonTable(0, KIND, link.uuidReference, "", 0,
                json.encodeToString(HttpRequestInfo.serializer(), it)))
        }
    }

    fun loadByUUID(uuid: String): ContainerLink? =
        queries.selectContainerLinkUuidReference(uuid).executeAsOneOrNull()?.let { toLink(it) }

    /**
     * Expects at most one link per parentId. TabItemPersistenceServiceImpl keeps it that way by
     * deleting a tab's old link before saving a new one.
     */
    fun loadByParentId(parentId: String): ContainerLink? =
        queries.selectContainerLinkByParentId(parentId).executeAsOneOrNull()?.let { toLink(it) }

    fun delete(uuid: String) {
        queries.deleteContainerLinkByUuidReference(uuid)
        database.jsonTableQueries.deleteById(KIND, uuid)
    }

    fun deleteAll() {
        queries.deleteAllContainerLinks()
        database.jsonTableQueries.deleteAllByKind(KIND)
    }

    private fun toLink(row: ContainerLinkTable) = ContainerLink(
        title = row.title,
        referenceContainerId = row.referenceContainerId,
        referenceBlockId = row.referenceBlockId,
        requestInfo = database.jsonTableQueries.selectById(KIND, row.uuidReference).executeAsOneOrNull()
            ?.let { json.decodeFromString(HttpRequestInfo.serializer(), it.json) },
        uuidReference = row.uuidReference,
        parentId = row.parentId.ifEmpty { null },
    )

    private companion object {
        const val KIND = "requestInfo"
    }
}
