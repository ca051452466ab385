/*
 * Filter row with a display ordinal, a multiSelect flag and a string id that is separate from the
 * numeric rowId.
 */
package daldebex

data class FilterInfoTable(
  val rowId: Long,
  val name: String,
  val multiSelect: Boolean,
  val ordinal: Long,
  val id: String
) {
  override fun toString(): String = """
  |FilterInfoTable [
  |  rowId: $rowId
  |  name: $name
  |  multiSelect: $multiSelect
  |  ordinal: $ordinal
  |  id: $id
  |]
  """.trimMargin()
}
