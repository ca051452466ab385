/*
 * Holds one pagination container row, and its items list is stored through the nested Adapter.
 */
package daldebex

import com.squareup.sqldelight.ColumnAdapter

data class PaginationContainerTable(
  val rowId_16: Long,
  val items: List<String>?,
  val containerId_16: String,
  val nextPageUUiD_2: String?,
  val previousPageUUiD_2: String?
) {
  override fun toString(): String = """
  |PaginationContainerTable [
  |  rowId_16: $rowId_16
  |  items: $items
  |  containerId_16: $containerId_16
  |  nextPageUUiD_2: $nextPageUUiD_2
  |  previousPageUUiD_2: $previousPageUUiD_2
  |]
  """.trimMargin()

  /**
   * itemsAdapter encodes items to one String for the column and decodes it back on read.
   */
  class Adapter(val itemsAdapter: ColumnAdapter<List<String>, String>)
}
