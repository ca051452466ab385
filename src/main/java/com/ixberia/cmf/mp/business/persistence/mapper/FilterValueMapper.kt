package com.ixberia.cmf.mp.business.persistence.mapper

import com.ixberia.cmf.mp.model.content.filter.FilterValue
import daldebex.FilterValueTable

class FilterValueMapper{

    /**
     * Prefixes the filter name to the value label, e.g. filter "Color" and value "Red" give
     * "Color: Red".
     */
    fun mapFilterValueTableToFilterValuePoko(filterValueTable: FilterValueTable, filterInfoName: String): FilterValue = FilterValue(
        id = filterValueTable.id,
        ordinal = filterValueTable.ordinal,
        color = filterValueTable.color,
        displayName = filterValueTable.displayName,
        chipName = "$filterInfoName: ${filterValueTable.displayName}",
        queryParam = filterValueTable.queryParam,
        preSelected = filterValueTable.preSelected
    )

    /**
     * The row id is left at 0. The value's own id goes to id, and foreignKey links the
     * row to its filter info row.
     */
    fun mapFilterValuePokoToFilterValueTable(filterValue: FilterValue, foreignKey: Long): FilterValueTable = FilterValueTable(
        rowId = 0L,
        id = filterValue.id,
        ordinal = filterValue.ordinal,
        displayName = filterValue.displayName,
        color = filterValue.color,
        queryParam = filterValue.queryParam,
        filterInfoRef = foreignKey,
        preSelected = filterValue.preSelected
    )
}
