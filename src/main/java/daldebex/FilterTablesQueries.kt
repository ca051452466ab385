/*
 * Declares the queries on filter infos and filter values: clearing each table, inserts, full
 * listings, lookups by the String id and a listing of values by filterInfoRef. filterInfoRef is a
 * Long, the type of a row's rowId rather than of its String id. Each row query also has a generic
 * form that passes the columns to a mapper in table order.
 */
package daldebex

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface FilterTablesQueries : Transacter {
  fun deleteAllFilterInfo()

  fun deleteAllFilterValue()

  fun insertFilterInfo(filterInfoTable: FilterInfoTable)

  fun insertFilterValue(filterValueTable: FilterValueTable)

  fun selectAllFilterInfos(): Query<FilterInfoTable>

  /**
   * multiSelect is mapped to Boolean, and ordinal stays a raw Long.
   */
  fun <T : Any> selectAllFilterInfos(mapper: (
    rowId: Long,
    name: String,
    multiSelect: Boolean,
    ordinal: Long,
    id: String
  ) -> T): Query<T>

  fun selectAllFilterValues(): Query<FilterValueTable>

  /**
   * color is the only nullable value column; preSelected arrives as a Boolean and ordinal as a raw
   * Long, as it does for infos.
   */
  fun <T : Any> selectAllFilterValues(mapper: (
    rowId: Long,
    id: String,
    color: String?,
    ordinal: Long,
    displayName: String,
    queryParam: String,
    filterInfoRef: Long,
    preSelected: Boolean
  ) -> T): Query<T>

  /**
   * Matches the String id column, not rowId; executeAsOneOrNull returns null for an unknown id.
   */
  fun selectFilterInfoById(id: String): Query<FilterInfoTable>

  fun <T : Any> selectFilterInfoById(id: String, mapper: (
    rowId: Long,
    name: String,
    multiSelect: Boolean,
    ordinal: Long,
    id: String
  ) -> T): Query<T>

  fun selectFilterValueById(id: String): Query<FilterValueTable>

  fun <T : Any> selectFilterValueById(id: String, mapper: (
    rowId: Long,
    id: String,
    color: String?,
    ordinal: Long,
    displayName: String,
    queryParam: String,
    filterInfoRef: Long,
    preSelected: Boolean
  ) -> T): Query<T>

  /**
   * Takes the Long held in filterInfoRef, not an info's String id; executeAsList returns an empty
   * list when no value carries it.
   */
  fun selectFilterValueByFilterInfoRef(filterInfoRef: Long): Query<FilterValueTable>

  fun <T : Any> selectFilterValueByFilterInfoRef(filterInfoRef: Long, mapper: (
    rowId: Long,
    id: String,
    color: String?,
    ordinal: Long,
    displayName: String,
    queryParam: String,
    filterInfoRef: Long,
    preSelected: Boolean
  ) -> T): Query<T>

  /**
   * Generates a Query which returns the rowId of the last row inserted
   */
  fun lastInsertedRowId(): Query<Long>
}
