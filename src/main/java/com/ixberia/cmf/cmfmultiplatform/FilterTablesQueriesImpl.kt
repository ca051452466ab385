/*
 * Reads and writes two filter tables through a SqlDriver and exposes each read as an observable
 * Query. Each read kind has its own listener list, and a query registers in the list it is built
 * with. Each write runs its SQL and then passes a chosen set of these lists to notifyQueries so
 * that the queries in them re-run. Mappers read columns by position, so they depend on the column
 * order of SELECT *, and booleans are stored as 1 or 0. The typed overloads call the mapper-taking
 * variants, passing a lambda that builds a FilterInfoTable or FilterValueTable.
 */
package com.ixberia.cmf.cmfmultiplatform

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import daldebex.FilterInfoTable
import daldebex.FilterTablesQueries
import daldebex.FilterValueTable

/**
 * Writes reach the listener lists they notify through the database reference, and the driver runs
 * every statement; transactions come from TransacterImpl over that same driver.
 */
internal class FilterTablesQueriesImpl(
  private val database: CMFDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FilterTablesQueries {
  /**
   * Copy-on-write, so a listener can be added or removed while a notification is iterating the
   * list.
   */
  internal val lastInsertedRowId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllFilterInfos: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllFilterValues: MutableList<Query<*>> = copyOnWriteList()

  internal val selectFilterInfoById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectFilterValueById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Queries for every filterInfoRef value share this one list, so one notification re-runs all of
   * them, whatever value each was built with.
   */
  internal val selectFilterValueByFilterInfoRef: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads last_insert_rowid(), the rowid of the latest successful insert on the connection the
   * driver uses; the !! throws if the column comes back null.
   */
  override fun lastInsertedRowId(): Query<Long> =
      Query(827297287, lastInsertedRowId, driver, "FilterTables.sq", "lastInsertedRowId",
      "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Column 2 becomes true only when it equals 1L, so a stored 0 and a stored 2 both map to false;
   * each column read with !! throws NullPointerException on SQL NULL.
   */
  override fun <T : Any> selectAllFilterInfos(mapper: (
    id: Long,
    name: String,
    multiSelect: Boolean,
    ordinal: Long,
    infoId: String
  ) -> T): Query<T> = Query(1840096776, selectAllFilterInfos, driver, "FilterTables.sq",
      "selectAllFilterInfos", """
  |SELECT *
  |FROM filterInfoTable
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!! == 1L,
      cursor.getLong(3)!!,
      cursor.getString(4)!!
    )
  }

  /**
   * Each row becomes one FilterInfoTable, with the constructor arguments in the same order as the
   * columns.
   */
  override fun selectAllFilterInfos(): Query<FilterInfoTable> = selectAllFilterInfos { id, name,
      multiSelect, ordinal, infoId ->
    FilterInfoTable(
      id,
      name,
      multiSelect,
      ordinal,
      infoId
    )
  }

  /**
   * Color in column 2 is the only column read without !!, so NULL reaches the mapper as null;
   * column 7 becomes preSelected by the same 1L test.
   */
  override fun <T : Any> selectAllFilterValues(mapper: (
    id: Long,
    id_: String,
    color: String?,
    ordinal: Long,
    displayName: String,
    queryParam: String,
    filterInfoRef: Long,
    preSelected: Boolean
  ) -> T): Query<T> = Query(1568782591, selectAllFilterValues, driver, "FilterTables.sq",
      "selectAllFilterValues", """
  |SELECT *
  |FROM filterValueTable
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!! == 1L
    )
  }

  override fun selectAllFilterValues(): Query<FilterValueTable> = selectAllFilterValues { id, id_,
      color, ordinal, displayName, queryParam, filterInfoRef, preSelected ->
    FilterValueTable(
      id,
      id_,
      color,
      ordinal,
      displayName,
      queryParam,
      filterInfoRef,
      preSelected
    )
  }

  /**
   * SelectFilterInfoByIdQuery binds id on every execute, so a re-run after a notification fetches
   * the current rows for the same id.
   */
  override fun <T : Any> selectFilterInfoById(id: String,
      mapper: (
    id: Long,
    name: String,
    multiSelect: Boolean,
    ordinal: Long,
    infoId: String
  ) -> T): Query<T> = SelectFilterInfoByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!! == 1L,
      cursor.getLong(3)!!,
      cursor.getString(4)!!
    )
  }

  /**
   * The first mapped column is named id_ because the parameter id is already in scope.
   */
  override fun selectFilterInfoById(id: String): Query<FilterInfoTable> = selectFilterInfoById(id)
      { id_, name, multiSelect, ordinal, infoId ->
    FilterInfoTable(
      id_,
      name,
      multiSelect,
      ordinal,
      infoId
    )
  }

  override fun <T : Any> selectFilterValueById(id: String,
      mapper: (
    id: Long,
    id_: String,
    color: String?,
    ordinal: Long,
    displayName: String,
    queryParam: String,
    filterInfoRef: Long,
    preSelected: Boolean
  ) -> T): Query<T> = SelectFilterValueByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!! == 1L
    )
  }

  override fun selectFilterValueById(id: String): Query<FilterValueTable> = selectFilterValueById(id)
      { id_, id__, color, ordinal, displayName, queryParam, filterInfoRef, preSelected ->
    FilterValueTable(
      id_,
      id__,
      color,
      ordinal,
      displayName,
      queryParam,
      filterInfoRef,
      preSelected
    )
  }

  /**
   * An unknown reference gives an empty result, not an error.
   */
  override fun <T : Any> selectFilterValueByFilterInfoRef(filterInfoRef: Long,
      mapper: (
    id: Long,
    id_: String,
    color: String?,
    ordinal: Long,
    displayName: String,
    queryParam: String,
    filterInfoRef: Long,
    preSelected: Boolean
  ) -> T): Query<T> = SelectFilterValueByFilterInfoRefQuery(filterInfoRef) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!! == 1L
    )
  }

  override fun selectFilterValueByFilterInfoRef(filterInfoRef: Long): Query<FilterValueTable> =
      selectFilterValueByFilterInfoRef(filterInfoRef) { id, id_, color, ordinal, displayName,
      queryParam, filterInfoRef_, preSelected ->
    FilterValueTable(
      id,
      id_,
      color,
      ordinal,
      displayName,
      queryParam,
      filterInfoRef_,
      preSelected
    )
  }

  /**
   * REPLACE makes a row that conflicts on a unique or primary key be deleted and the new row
   * inserted, instead of the insert failing.
   */
  override fun insertFilterInfo(filterInfoTable: FilterInfoTable): Unit {
    // The trailing 4 is the parameter count and must match the four placeholders.
    driver.execute(1538965823,
        """REPLACE INTO filterInfoTable(name, multiSelect, ordinal, id)
        |VALUES (?, ?, ?, ?)""".trimMargin(), 4) {
          bindString(1, filterInfoTable.name)
          // Writing 1 or 0 matches the == 1L test that the readers apply.
          bindLong(2, if (filterInfoTable.multiSelect) 1L else 0L)
          bindLong(3, filterInfoTable.ordinal)
          bindString(4, filterInfoTable.id)
        }
    // Only the two filterInfoTable lists are notified, so value queries are not re-run after this
    // insert.
    notifyQueries(1538965823) { database.filterTablesQueries.selectFilterInfoById +
        database.filterTablesQueries.selectAllFilterInfos }
  }

  override fun insertFilterValue(filterValueTable: FilterValueTable): Unit {
    driver.execute(474924800, """
    |REPLACE INTO filterValueTable(id, color, ordinal, displayName, filterInfoRef, queryParam, preSelected)
    |VALUES (?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 7) {
      bindString(1, filterValueTable.id)
      // Color may be null, and bindString then binds SQL NULL, which the value readers accept.
      bindString(2, filterValueTable.color)
      bindLong(3, filterValueTable.ordinal)
      bindString(4, filterValueTable.displayName)
      bindLong(5, filterValueTable.filterInfoRef)
      bindString(6, filterValueTable.queryParam)
      bindLong(7, if (filterValueTable.preSelected) 1L else 0L)
    }
    // All three value lists are notified, including every filterInfoRef query, whatever reference
    // the new row carries.
    notifyQueries(474924800) {
          database.filterTablesQueries.selectFilterValueById +
          database.filterTablesQueries.selectFilterValueByFilterInfoRef +
          database.filterTablesQueries.selectAllFilterValues }
  }

  /**
   * After this runs, the info reads return no rows until new rows are inserted.
   */
  override fun deleteAllFilterInfo(): Unit {
    driver.execute(1048860540, """
    |DELETE
    |FROM filterInfoTable
    """.trimMargin(), 0)
    // The three value lists are notified besides the two info lists, so value observers also
    // re-run after this delete.
    notifyQueries(1048860540) { database.filterTablesQueries.selectFilterInfoById +
        database.filterTablesQueries.selectFilterValueById +
        database.filterTablesQueries.selectFilterValueByFilterInfoRef +
        database.filterTablesQueries.selectAllFilterValues +
        database.filterTablesQueries.selectAllFilterInfos }
  }

  override fun deleteAllFilterValue(): Unit {
    driver.execute(-1833437085, """
    |DELETE
    |FROM filterValueTable
    """.trimMargin(), 0)
    // Info queries are not notified because only filterValueTable changes.
    notifyQueries(-1833437085) { database.filterTablesQueries.selectFilterValueById +
        database.filterTablesQueries.selectFilterValueByFilterInfoRef +
        database.filterTablesQueries.selectAllFilterValues }
  }

  /**
   * Passing selectFilterInfoById to the Query superclass is what lets notifyQueries on that list
   * reach this instance.
   */
  private inner class SelectFilterInfoByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectFilterInfoById, mapper) {
    /**
     * Runs the SQL again on each execute, so results reflect the table at that moment.
     */
    override fun execute(): SqlCursor =
        driver.executeQuery(-875193676, """
    |SELECT *
    |FROM filterInfoTable
    |WHERE id = ?
    """.trimMargin(), 1) {
      // Placeholder indexes start at 1; index 1 is the single ? in the WHERE clause.
      bindString(1, id)
    }

    /**
     * The label joins the source file name and the query name.
     */
    override fun toString(): String = "FilterTables.sq:selectFilterInfoById"
  }

  private inner class SelectFilterValueByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectFilterValueById, mapper) {
    override fun execute(): SqlCursor =
        driver.executeQuery(962557519, """
    |SELECT *
    |FROM filterValueTable
    |WHERE id = ?
    """.trimMargin(), 1) {
      // Binds the String id kept by this instance, so every re-run matches the same id.
      bindString(1, id)
    }

    override fun toString(): String = "FilterTables.sq:selectFilterValueById"
  }

  private inner class SelectFilterValueByFilterInfoRefQuery<out T : Any>(
    public val filterInfoRef: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectFilterValueByFilterInfoRef, mapper) {
    /**
     * The filterInfoRef kept in this instance is bound each time, so the filter stays fixed across
     * notifications.
     */
    override fun execute(): SqlCursor =
        driver.executeQuery(1014069433, """
    |SELECT *
    |FROM filterValueTable
    |WHERE filterInfoRef = ?
    """.trimMargin(), 1) {
      // Binds as a Long, the same type the mapper reads back from column 6.
      bindLong(1, filterInfoRef)
    }

    /**
     * Every instance of this class gives the same label, whatever filterInfoRef it holds.
     */
    override fun toString(): String = "FilterTables.sq:selectFilterValueByFilterInfoRef"
  }
}
