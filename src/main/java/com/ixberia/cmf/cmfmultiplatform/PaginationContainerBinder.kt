/*
 * Writes one PaginationContainerTable row into statement parameters 1 to 4. The items field is
 * turned into a string by the pagination adapter. The cursor mapper reverses this with the same
 * adapter on column 82.
 */
package com.ixberia.cmf.cmfmultiplatform

import com.squareup.sqldelight.db.SqlPreparedStatement

import daldebex.PaginationContainerTable

internal class PaginationContainerBinder(
    private val table: PaginationContainerTable,
    private val impl: ContainerTableQueriesImpl
) : Function1<SqlPreparedStatement, Unit> {
        override fun invoke(execute: SqlPreparedStatement) {
            // If items is null, the adapter is never called and parameter 1 is bound as NULL.
            execute.bindString(
                1,
                table.items?.let { value_ ->
                    impl.database.paginationContainerTableAdapter.itemsAdapter.encode(value_)
                }
            )
            execute.bindString(2, table.containerId_16)
            execute.bindString(3, table.nextPageUUiD_2)
            execute.bindString(4, table.previousPageUUiD_2)
        }
    }
