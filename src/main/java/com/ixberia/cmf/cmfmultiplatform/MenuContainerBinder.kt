/*
 * Writes one MenuContainerTable row into statement parameters 1 to 5. filterInfoIds is encoded to
 * a string only when it is present. The cursor mapper decodes column 49 with the same adapter.
 */
package com.ixberia.cmf.cmfmultiplatform

import com.squareup.sqldelight.db.SqlPreparedStatement

import daldebex.MenuContainerTable

internal class MenuContainerBinder(
    private val table: MenuContainerTable,
    private val impl: ContainerTableQueriesImpl
) : Function1<SqlPreparedStatement, Unit> {
        override fun invoke(execute: SqlPreparedStatement) {
            // When filterInfoIds is null, let is skipped and null is bound, so the column is
            // stored as NULL.
            execute.bindString(
                1,
                table.filterInfoIds?.let { value_ ->
                    impl.database.menuContainerTableAdapter.filterInfoIdsAdapter.encode(value_)
                }
            )
            execute.bindString(2, table.searchFilterInfoId)
            execute.bindString(3, table.containerId_10)
            execute.bindString(4, table.nextPageUUiD)
            execute.bindString(5, table.previousPageUUiD)
        }
    }
