/*
 * Tab container row that records which tab is selected, by ordinal, for containerId_15.
 */
package daldebex

data class TabContainerTable(
  val rowId_15: Long,
  val selectedTabOrdinal: Long,
  val containerId_15: String
) {
  override fun toString(): String = """
  |TabContainerTable [
  |  rowId_15: $rowId_15
  |  selectedTabOrdinal: $selectedTabOrdinal
  |  containerId_15: $containerId_15
  |]
  """.trimMargin()
}
