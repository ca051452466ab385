/*
 * Saves a filter info as one row, then reads that row back by filter id to learn its generated
 * rowId, which every value row stores as its reference. Loading reverses this: the info row's
 * rowId selects the values, which are sorted by ordinal before mapping.
 */
package com.ixberia.cmf.mp.business.persistence.impl

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.business.persistence.mapper.FilterValueMapper
import com.ixberia.cmf.mp.model.content.filter.FilterInfo
import daldebex.FilterInfoTable

/** Filter infos in filterInfoTable, their values in filterValueTable (referring to the info's rowId). */
class FilterPersistenceServiceImpl(database: CMFDatabase) {
    private val queries = database.filterTablesQueries
    private val mapper = FilterValueMapper()

    fun save(filterInfos: List<FilterInfo>) = filterInfos.forEach { save(it) }

    fun save(filterInfo: FilterInfo) {
        queries.insertFilterInfo(FilterInfoTable(0, filterInfo.name, filterInfo.multiSelect, filterInfo.ordinal, filterInfo.id))
        // executeAsOne throws if no row or several rows match the id, so each filter id has to map
        // to exactly one stored info.
        val rowId = queries.selectFilterInfoById(filterInfo.id).executeAsOne().rowId
        filterInfo.filterValues.forEach { queries.insertFilterValue(mapper.mapFilterValuePokoToFilterValueTable(it, rowId)) }
    }

    fun loadFiltersByIds(ids: List<String>): Set<FilterInfo> = ids.mapNotNull { loadFilterById(it) }.toSet()

    fun loadFilterById(id: String): FilterInfo? = queries.selectFilterInfoById(id).executeAsOneOrNull()?.let { info ->
        FilterInfo(info.id, info.name, info.multiSelect, info.ordinal,
            queries.selectFilterValueByFilterInfoRef(info.rowId).executeAsList().sortedBy { it.ordinal }
                .map { mapper.mapFilterValueTableToFilterValuePoko(it, info.name) })
    }
}
