/*
 * Keeps tab items, each with an id, name, ordinal and parentId, in tabItemTable and serves those
 * of one parent as a SQLDelight query. The only select puts its listeners in
 * selectContainerLinkByParentId, and every insert or delete notifies that whole list, whichever
 * parent it touched. Rows are read back by column position, and all four fields are required.
 */
package com.ixberia.cmf.cmfmultiplatform

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import daldebex.TabItemTable
import daldebex.TabItemTableQueries

internal class TabItemTableQueriesImpl(
  private val database: CMFDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TabItemTableQueries {
  internal val selectContainerLinkByParentId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Assumes SELECT * returns id, name, ordinal and parentId in that order. A NULL in any column
   * throws at the !!.
   */
  override fun selectContainerLinkByParentId(parentId: String): Query<TabItemTable> =
      SelectContainerLinkByParentIdQuery(parentId) { cursor ->
    TabItemTable(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!
    )
  }

  /**
   * REPLACE keeps one row per tab item id.
   */
  override fun insertTabItem(tabItemTable: TabItemTable): Unit {
    driver.execute(1145974683, """
    |REPLACE INTO tabItemTable(id, name, ordinal, parentId)
    |VALUES (?, ?, ?, ?)
    """.trimMargin(), 4) {
      bindString(1, tabItemTable.id)
      bindString(2, tabItemTable.name)
      bindLong(3, tabItemTable.ordinal)
      bindString(4, tabItemTable.parentId)
    }
    notifyQueries(1145974683) { database.tabItemTableQueries.selectContainerLinkByParentId }
  }

  override fun deleteTabItemsByParentId(parentId: String): Unit {
    driver.execute(-1381950042, """DELETE FROM tabItemTable WHERE parentId = ?""", 1) {
      bindString(1, parentId)
    }
    notifyQueries(-1381950042) { database.tabItemTableQueries.selectContainerLinkByParentId }
  }

  override fun deleteAllTabItems(): Unit {
    // Binds nothing, so it passes a parameter count of 0 and no binder block.
    driver.execute(1054875021, """DELETE FROM tabItemTable""", 0)
    notifyQueries(1054875021) { database.tabItemTableQueries.selectContainerLinkByParentId }
  }

  private inner class SelectContainerLinkByParentIdQuery<out T : Any>(
    val parentId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectContainerLinkByParentId, mapper) {
    /**
     * Sorts by ordinal alone, so when two tabs share an ordinal the SQL leaves their order open,
     * unlike the rowId tie-break used for jsonTable.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1740654841, """
    |SELECT * FROM tabItemTable
    |WHERE parentId = ?
    |ORDER BY ordinal
    """.trimMargin(), 1) {
      bindString(1, parentId)
    }

    override fun toString(): String = "TabItemTable.sq:selectContainerLinkByParentId"
  }
}
