/*
 * Writes one ContainerMasterTable row into statement parameters 1 to 8. The type field is encoded
 * to a string through the database's type adapter. The cursor mapper decodes column 5 with that
 * same adapter.
 */
package com.ixberia.cmf.cmfmultiplatform

import com.squareup.sqldelight.db.SqlPreparedStatement

import daldebex.ContainerMasterTable

internal class MasterContainerBinder(
    private val table: ContainerMasterTable,
    private val impl: ContainerTableQueriesImpl
) : Function1<SqlPreparedStatement, Unit> {
        override fun invoke(execute: SqlPreparedStatement) {
            execute.bindString(1, table.id)
            execute.bindLong(2, table.contentVersion)
            execute.bindString(3, table.title)
            execute.bindString(4, table.subtitle)
            execute.bindString(
                5,
                impl.database.containerMasterTableAdapter.typeAdapter.encode(table.type)
            )
            // resultCode is an Int but is bound as a Long. The cursor mapper narrows it back with
            // toInt.
            execute.bindLong(6, table.resultCode.toLong())
            execute.bindString(7, table.parentContainerLinkUUiD)
            execute.bindString(8, table.selfContainerLinkUUiD)
        }
    }
