/*
 * Holds one menu container row, and its filterInfoIds list is stored through the nested Adapter.
 */
package daldebex

import com.squareup.sqldelight.ColumnAdapter

data class MenuContainerTable(
  val rowId_10: Long,
  val filterInfoIds: List<String>?,
  val searchFilterInfoId: String?,
  val containerId_10: String,
  val nextPageUUiD: String?,
  val previousPageUUiD: String?
) {
  override fun toString(): String = """
  |MenuContainerTable [
  |  rowId_10: $rowId_10
  |  filterInfoIds: $filterInfoIds
  |  searchFilterInfoId: $searchFilterInfoId
  |  containerId_10: $containerId_10
  |  nextPageUUiD: $nextPageUUiD
  |  previousPageUUiD: $previousPageUUiD
  |]
  """.trimMargin()

  /**
   * Its ColumnAdapter encodes the List<String> to one String for storage and decodes that String
   * back when reading.
   */
  class Adapter(val filterInfoIdsAdapter: ColumnAdapter<List<String>, String>)
}
