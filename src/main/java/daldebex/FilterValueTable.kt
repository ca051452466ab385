/*
 * Holds one filter value row as an immutable value with a multi-line toString.
 */
package daldebex

data class FilterValueTable(
  val rowId: Long,
  val id: String,
  val color: String?,
  val ordinal: Long,
  val displayName: String,
  val queryParam: String,
  val filterInfoRef: Long,
  val preSelected: Boolean
) {
  /**
   * trimMargin strips the text up to each bar and the blank first and last lines, and a null color
   * prints as null.
   */
  override fun toString(): String = """
  |FilterValueTable [
  |  rowId: $rowId
  |  id: $id
  |  color: $color
  |  ordinal: $ordinal
  |  displayName: $displayName
  |  queryParam: $queryParam
  |  filterInfoRef: $filterInfoRef
  |  preSelected: $preSelected
  |]
  """.trimMargin()
}
