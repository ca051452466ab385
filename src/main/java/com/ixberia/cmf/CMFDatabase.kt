/*
 * Declares the database handle: one query object per group of tables, all sharing the transactions
 * of the Transacter it extends. The companion lets callers build it as if calling a constructor,
 * from a SqlDriver plus one column adapter for each table that stores custom column types. Both
 * the schema and the instance come from the multiplatform extensions on the class.
 */
package com.ixberia.cmf

import com.ixberia.cmf.cmfmultiplatform.newInstance
import com.ixberia.cmf.cmfmultiplatform.schema
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver
import daldebex.ContainerLinkTableQueries
import daldebex.ContainerMasterTable
import daldebex.ContainerTableQueries
import daldebex.FilterTablesQueries
import daldebex.JsonTableQueries
import daldebex.LearningCardContainerTable
import daldebex.LearningCardGroupBaseContainerTable
import daldebex.MenuContainerTable
import daldebex.PaginationContainerTable
import daldebex.TabItemTableQueries

interface CMFDatabase : Transacter {
  val containerLinkTableQueries: ContainerLinkTableQueries

  val containerTableQueries: ContainerTableQueries

  val filterTablesQueries: FilterTablesQueries

  val jsonTableQueries: JsonTableQueries

  val tabItemTableQueries: TabItemTableQueries

  companion object {
    /**
     * Handed to a driver to create or migrate the tables; read anew on every access.
     */
    val Schema: SqlDriver.Schema
      get() = CMFDatabase::class.schema

    operator fun invoke(
      driver: SqlDriver,
      containerMasterTableAdapter: ContainerMasterTable.Adapter,
      learningCardContainerTableAdapter: LearningCardContainerTable.Adapter,
      learningCardGroupBaseContainerTableAdapter: LearningCardGroupBaseContainerTable.Adapter,
      menuContainerTableAdapter: MenuContainerTable.Adapter,
      paginationContainerTableAdapter: PaginationContainerTable.Adapter
    ): CMFDatabase = CMFDatabase::class.newInstance(driver, containerMasterTableAdapter,
        learningCardContainerTableAdapter, learningCardGroupBaseContainerTableAdapter,
        menuContainerTableAdapter, paginationContainerTableAdapter)
  }
}
