/*
 * Reads and writes rows of containerLinkTable through a SQLDelight driver. Each select returns a
 * Query that runs its SQL only when executed and maps cursor columns by index into a
 * caller-supplied mapper or into ContainerLinkTable. Each select keeps a list of the Query objects
 * listening to it. Each write runs its statement and then calls notifyQueries with the listener
 * lists gathered from database.containerLinkTableQueries, so observers of every select except
 * lastInsertedRowId are told to re-query.
 */
package com.ixberia.cmf.cmfmultiplatform

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import daldebex.ContainerLinkTable
import daldebex.ContainerLinkTableQueries

internal class ContainerLinkTableQueriesImpl(
  private val database: CMFDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ContainerLinkTableQueries {
  /**
   * Listener lists, one per select. They are copy-on-write so notifyQueries can iterate them while
   * listeners are added or removed. None of the writes in this class includes lastInsertedRowId in
   * its notifications.
   */
  internal val lastInsertedRowId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectContainerLinkUuidReference: MutableList<Query<*>> = copyOnWriteList()

  internal val selectContainerLinkByParentId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllContainerLinks: MutableList<Query<*>> = copyOnWriteList()

  internal val selectuuidReferenceByParentId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * last_insert_rowid() is per connection in SQLite, so this only reflects an insert made on the
   * same connection just before, for example inside the same transaction. With no prior insert
   * SQLite returns 0, so the !! does not fail on that case.
   */
  override fun lastInsertedRowId(): Query<Long> = Query(-1021855983,
      lastInsertedRowId, driver, "ContainerLinkTable.sq", "lastInsertedRowId",
      "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Columns are read by position from SELECT *, so index 0..5 must follow the table's column
   * order. Nullable columns (title, referenceBlockId) pass through. The others use !!, which
   * throws if a stored value is NULL.
   */
  override fun <T : Any> selectContainerLinkUuidReference(uuidReference: String, mapper: (
      id: Long,
      title: String?,
      referenceContainerId: String,
      referenceBlockId: String?,
      uuidReference: String,
      parentId: String
  ) -> T): Query<T> = SelectContainerLinkUuidReferenceQuery(uuidReference) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!
    )
  }

  /**
   * The lambda parameter is named uuidReference_ so it does not shadow the method argument.
   */
  override fun selectContainerLinkUuidReference(uuidReference: String):
      Query<ContainerLinkTable> = selectContainerLinkUuidReference(uuidReference) { id,
      title, referenceContainerId, referenceBlockId, uuidReference_, parentId ->
    ContainerLinkTable(
      id,
      title,
      referenceContainerId,
      referenceBlockId,
      uuidReference_,
      parentId
    )
  }

  /**
   * Same positional mapping as selectContainerLinkUuidReference, filtered on parentId instead.
   */
  override fun <T : Any> selectContainerLinkByParentId(parentId: String, mapper: (
      id: Long,
      title: String?,
      referenceContainerId: String,
      referenceBlockId: String?,
      uuidReference: String,
      parentId: String
  ) -> T): Query<T> = SelectContainerLinkByParentIdQuery(parentId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!
    )
  }

  override fun selectContainerLinkByParentId(parentId: String): Query<ContainerLinkTable> =
      selectContainerLinkByParentId(parentId) { id, title, referenceContainerId, referenceBlockId,
      uuidReference, parentId_ ->
    ContainerLinkTable(
      id,
      title,
      referenceContainerId,
      referenceBlockId,
      uuidReference,
      parentId_
    )
  }

  override fun <T : Any> selectAllContainerLinks(mapper: (
      id: Long,
      title: String?,
      referenceContainerId: String,
      referenceBlockId: String?,
      uuidReference: String,
      parentId: String
  ) -> T): Query<T> = Query(-1573136825, selectAllContainerLinks, driver,
      "ContainerLinkTable.sq", "selectAllContainerLinks", "SELECT * FROM containerLinkTable") {
      cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!
    )
  }

  /**
   * Returns every row unfiltered. An empty table gives an empty result, not an error.
   */
  override fun selectAllContainerLinks(): Query<ContainerLinkTable> = selectAllContainerLinks{
      id, title, referenceContainerId, referenceBlockId, uuidReference, parentId ->
    ContainerLinkTable(
      id,
      title,
      referenceContainerId,
      referenceBlockId,
      uuidReference,
      parentId
    )
  }

  /**
   * Only one column is selected, so index 0 is uuidReference.
   */
  override fun selectuuidReferenceByParentId(parentId: String): Query<String> =
      SelectuuidReferenceByParentIdQuery(parentId) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * The id is not written, so SQLite assigns a new rowid, and containerLinkTable.id is ignored.
   * REPLACE deletes any row that violates a uniqueness constraint before inserting, so a replaced
   * row comes back with a new id.
   */
  override fun insertContainerLink(containerLinkTable: ContainerLinkTable) {
    driver.execute(355725068,
        """REPLACE INTO containerLinkTable(title, parentId, referenceContainerId, referenceBlockId, uuidReference) VALUES (?, ?, ?, ?, ?)""",
        5) {
          // Bind positions follow the column list in the SQL (title, parentId, ...), not the order
          // the mapper reads them.
          bindString(1, containerLinkTable.title)
          bindString(2, containerLinkTable.parentId)
          bindString(3, containerLinkTable.referenceContainerId)
          bindString(4, containerLinkTable.referenceBlockId)
          bindString(5, containerLinkTable.uuidReference)
        }
    // Notification happens after the statement has run, so re-running observers see the new row.
    notifyQueries(355725068) { database.containerLinkTableQueries.selectAllContainerLinks +
        database.containerLinkTableQueries.selectContainerLinkUuidReference +
        database.containerLinkTableQueries.selectContainerLinkByParentId +
        database.containerLinkTableQueries.selectuuidReferenceByParentId }
  }

  override fun deleteAllContainerLinks() {
    // Observers are notified even when the table was already empty and nothing was deleted.
    driver.execute(1830295928, """DELETE FROM containerLinkTable""", 0)
    notifyQueries(1830295928) { database.containerLinkTableQueries.selectAllContainerLinks +
        database.containerLinkTableQueries.selectContainerLinkUuidReference +
        database.containerLinkTableQueries.selectContainerLinkByParentId +
        database.containerLinkTableQueries.selectuuidReferenceByParentId }
  }

  override fun deleteContainerLinkByUuidReference(uuidReference: String) {
    // Removes every row with this uuidReference. No match leaves the table unchanged.
    driver.execute(-563238401, """DELETE FROM containerLinkTable WHERE uuidReference = ?""", 1) {
          bindString(1, uuidReference)
        }
    notifyQueries(-563238401) { database.containerLinkTableQueries.selectAllContainerLinks +
        database.containerLinkTableQueries.selectContainerLinkUuidReference +
        database.containerLinkTableQueries.selectContainerLinkByParentId +
        database.containerLinkTableQueries.selectuuidReferenceByParentId }
  }

  /**
   * Inner class so execute can reach driver. Storing the argument lets each re-execution after a
   * notification bind the same value again.
   */
  private inner class SelectContainerLinkUuidReferenceQuery<out T : Any>(
    val uuidReference: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectContainerLinkUuidReference, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-997861721,
        """SELECT * FROM containerLinkTable WHERE uuidReference = ?""", 1) {
          bindString(1, uuidReference)
        }

    /**
     * Identifies the query by file and label, for example in logging.
     */
    override fun toString(): String = "ContainerLinkTable.sq:selectContainerLinkUuidReference"
  }

  private inner class SelectContainerLinkByParentIdQuery<out T : Any>(
    val parentId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectContainerLinkByParentId, mapper) {
    /**
     * Each call to execute rebinds parentId and returns a fresh cursor.
     */
    override fun execute(): SqlCursor = driver.executeQuery(502585189,
        """SELECT * FROM containerLinkTable WHERE parentId = ?""", 1) {
          bindString(1, parentId)
        }

    override fun toString(): String = "ContainerLinkTable.sq:selectContainerLinkByParentId"
  }

  private inner class SelectuuidReferenceByParentIdQuery<out T : Any>(
    val parentId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectuuidReferenceByParentId, mapper) {
    /**
     * Selects only uuidReference, matching the single-column mapper in
     * selectuuidReferenceByParentId.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1247037178,
        """SELECT uuidReference FROM containerLinkTable WHERE parentId = ?""", 1) {
          bindString(1, parentId)
        }

    override fun toString(): String = "ContainerLinkTable.sq:selectuuidReferenceByParentId"
  }
}
