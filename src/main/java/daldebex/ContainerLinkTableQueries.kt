/*
 * Declares the queries on container link rows: lookups by uuidReference or parentId, a full
 * listing, insertion and deletion, with transactions coming from Transacter. Each row query comes
 * in two forms, one returning ContainerLinkTable and a generic one that hands the six columns to a
 * caller mapper in the order id, title, referenceContainerId, referenceBlockId, uuidReference,
 * parentId.
 */
package daldebex

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ContainerLinkTableQueries : Transacter {
  fun deleteContainerLinkByUuidReference(uuidReference: String)

  fun selectContainerLinkUuidReference(uuidReference: String): Query<ContainerLinkTable>

  fun <T : Any> selectContainerLinkUuidReference(uuidReference: String, mapper: (
    id: Long,
    title: String?,
    referenceContainerId: String,
    referenceBlockId: String?,
    uuidReference: String,
    parentId: String
  ) -> T): Query<T>

  fun selectContainerLinkByParentId(parentId: String): Query<ContainerLinkTable>

  fun <T : Any> selectContainerLinkByParentId(parentId: String, mapper: (
    id: Long,
    title: String?,
    referenceContainerId: String,
    referenceBlockId: String?,
    uuidReference: String,
    parentId: String
  ) -> T): Query<T>

  /**
   * Returns only the uuidReference column of the rows under that parent, as plain Strings rather
   * than whole rows.
   */
  fun selectuuidReferenceByParentId(parentId: String): Query<String>

  fun insertContainerLink(containerLinkTable: ContainerLinkTable)

  fun deleteAllContainerLinks()

  fun selectAllContainerLinks(): Query<ContainerLinkTable>

  fun <T : Any> selectAllContainerLinks(mapper: (
    id: Long,
    title: String?,
    referenceContainerId: String,
    referenceBlockId: String?,
    uuidReference: String,
    parentId: String
  ) -> T): Query<T>

  /**
   * Generates a Query which returns the rowId of the last row inserted
   */
  fun lastInsertedRowId(): Query<Long>
}
