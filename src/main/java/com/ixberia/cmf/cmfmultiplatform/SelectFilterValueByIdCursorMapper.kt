package com.ixberia.cmf.cmfmultiplatform

import com.squareup.sqldelight.db.SqlCursor

internal class SelectFilterValueByIdCursorMapper<out T : Any> (
    private val mapper: (
        rowId: Long,
        id: String,
        color: String?,
        ordinal: Long,
        displayName: String,
        queryParam: String,
        filterInfoRef: Long,
        preSelected: Boolean
    ) -> T
) : (SqlCursor) -> T {
    /**
     * Reads columns by position 0-7, so the query's column order must match. Only index 2 may be
     * null; preSelected is true only when stored as 1.
     */
    override fun invoke(cursor: SqlCursor) = mapper(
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
