/*
 * Builds a FilterValueTable from the eight values of one filter value row, passing each argument
 * through in the same order.
 */
package com.ixberia.cmf.cmfmultiplatform

import daldebex.FilterValueTable

/**
 * Its function type matches the mapper that SelectFilterValueByIdCursorMapper takes, so it can
 * serve there.
 */
internal object SelectFilterValueByIdRowFactory :
    (Long, String, String?, Long, String, String, Long, Boolean) -> FilterValueTable{
    override fun invoke(
        rowId: Long,
        id: String,
        color: String?,
        ordinal: Long,
        displayName: String,
        queryParam: String,
        filterInfoRef: Long,
        preSelected: Boolean
    ) = FilterValueTable(
        rowId,
        id,
        color,
        ordinal,
        displayName,
        queryParam,
        filterInfoRef,
        preSelected
    )
}
