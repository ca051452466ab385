/*
 * Writes four fields of a DahboardOneContainerTable row into statement parameters 1 to 4, in field
 * order.
 */
package com.ixberia.cmf.cmfmultiplatform

import com.squareup.sqldelight.db.SqlPreparedStatement

import daldebex.DahboardOneContainerTable

internal class DashboardOneContainerBinder(private val table: DahboardOneContainerTable) :
    Function1<SqlPreparedStatement, Unit> {
        override fun invoke(execute: SqlPreparedStatement) {
            // Indexes start at 1 and must follow the placeholder order of the SQL statement.
            execute.bindString(1, table.containerId_8)
            execute.bindString(2, table.moreGroupsLinkUUiD)
            execute.bindString(3, table.moreOtherNewsUUiD)
            execute.bindString(4, table.morePinnedNewsUUiD)
        }
    }
