/*
 * Stores JSON text rows keyed by kind, id and parentId in jsonTable and reads them back through
 * SQLDelight queries. Each select method wraps its arguments in an inner Query subclass that goes
 * into one of three listener lists and runs its SQL each time it executes, turning rows into
 * JsonTable values through jsonTable. Every write runs one statement on the driver and then
 * notifies all three lists, whatever rows it touched. The lists are copy-on-write, so listeners
 * can be added or removed while a notification walks them.
 */
package com.ixberia.cmf.cmfmultiplatform

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import daldebex.JsonTable
import daldebex.JsonTableQueries

/**
 * Reaches the listener lists through database.jsonTableQueries when notifying, not through its own
 * fields. Transaction support comes from TransacterImpl over the same driver.
 */
internal class JsonTableQueriesImpl(
  private val database: CMFDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), JsonTableQueries {
  /**
   * Filled and emptied through the Query base class, which receives this list in SelectByIdQuery's
   * constructor.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectByParentId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectByKind: MutableList<Query<*>> = copyOnWriteList()

  override fun selectById(kind: String, id: String): Query<JsonTable> = SelectByIdQuery(kind, id,
      ::jsonTable)

  override fun selectByParentId(kind: String, parentId: String): Query<JsonTable> =
      SelectByParentIdQuery(kind, parentId, ::jsonTable)

  override fun selectByKind(kind: String): Query<JsonTable> = SelectByKindQuery(kind, ::jsonTable)

  /**
   * Reads the row by position, so SELECT * must return rowId, kind, id, parentId, ordinal and json
   * in that order. A NULL in any column throws at the !!.
   */
  private fun jsonTable(cursor: SqlCursor): JsonTable = JsonTable(
    cursor.getLong(0)!!,
    cursor.getString(1)!!,
    cursor.getString(2)!!,
    cursor.getString(3)!!,
    cursor.getLong(4)!!,
    cursor.getString(5)!!
  )

  override fun insertJson(jsonTable: JsonTable): Unit {
    // When a row with the same kind, id and parentId exists, the subquery yields its rowId and
    // REPLACE overwrites that row in place. Its rowId, and so its tie-break place under ORDER BY
    // ordinal, rowId, stays the same.
    driver.execute(-1893254270, """
    |REPLACE INTO jsonTable(rowId, kind, id, parentId, ordinal, json)
    |VALUES ((SELECT rowId FROM jsonTable WHERE kind = ? AND id = ? AND parentId = ?), ?, ?, ?, ?, ?)
    """.trimMargin(), 8) {
      // The key fields are bound twice. Parameters 1 to 3 feed the subquery's WHERE and 4 to 6 are
      // the inserted values, which makes eight parameters and matches the count passed to execute.
      bindString(1, jsonTable.kind)
      bindString(2, jsonTable.id)
      bindString(3, jsonTable.parentId)
      bindString(4, jsonTable.kind)
      bindString(5, jsonTable.id)
      bindString(6, jsonTable.parentId)
      bindLong(7, jsonTable.ordinal)
      bindString(8, jsonTable.json)
    }
    notifyQueries(-1893254270) { database.jsonTableQueries.selectById +
        database.jsonTableQueries.selectByParentId + database.jsonTableQueries.selectByKind }
  }

  /**
   * Matches on kind and id only, so an id stored under several parents is removed under all of
   * them.
   */
  override fun deleteById(kind: String, id: String): Unit {
    driver.execute(1350651387, """DELETE FROM jsonTable WHERE kind = ? AND id = ?""", 2) {
      bindString(1, kind)
      bindString(2, id)
    }
    notifyQueries(1350651387) { database.jsonTableQueries.selectById +
        database.jsonTableQueries.selectByParentId + database.jsonTableQueries.selectByKind }
  }

  override fun deleteByParentId(kind: String, parentId: String): Unit {
    driver.execute(-480516624, """DELETE FROM jsonTable WHERE kind = ? AND parentId = ?""", 2) {
      bindString(1, kind)
      bindString(2, parentId)
    }
    notifyQueries(-480516624) { database.jsonTableQueries.selectById +
        database.jsonTableQueries.selectByParentId + database.jsonTableQueries.selectByKind }
  }

  override fun deleteAllByKind(kind: String): Unit {
    driver.execute(617202951, """DELETE FROM jsonTable WHERE kind = ?""", 1) {
      bindString(1, kind)
    }
    notifyQueries(617202951) { database.jsonTableQueries.selectById +
        database.jsonTableQueries.selectByParentId + database.jsonTableQueries.selectByKind }
  }

  /**
   * Has no ORDER BY, so when one kind and id exist under several parents, the SQL leaves the row
   * order open.
   */
  private inner class SelectByIdQuery<out T : Any>(
    val kind: String,
    val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1123911032, """
    |SELECT * FROM jsonTable
    |WHERE kind = ? AND id = ?
    """.trimMargin(), 2) {
      bindString(1, kind)
      bindString(2, id)
    }

    override fun toString(): String = "JsonTable.sq:selectById"
  }

  private inner class SelectByParentIdQuery<out T : Any>(
    val kind: String,
    val parentId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByParentId, mapper) {
    /**
     * Ties on ordinal fall back to rowId. For example, rows with ordinals 2, 1, 1 and rowIds 5, 7,
     * 3 come back as rowIds 3, 7, 5.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1578345606, """
    |SELECT * FROM jsonTable
    |WHERE kind = ? AND parentId = ?
    |ORDER BY ordinal, rowId
    """.trimMargin(), 2) {
      bindString(1, kind)
      bindString(2, parentId)
    }

    override fun toString(): String = "JsonTable.sq:selectByParentId"
  }

  private inner class SelectByKindQuery<out T : Any>(
    val kind: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByKind, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1369468424, """
    |SELECT * FROM jsonTable
    |WHERE kind = ?
    |ORDER BY ordinal, rowId
    """.trimMargin(), 1) {
      bindString(1, kind)
    }

    override fun toString(): String = "JsonTable.sq:selectByKind"
  }
}
