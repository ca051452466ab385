/*
 * Tab item row; unlike TabItem it keeps no container link, and its parentId is required.
 */
package daldebex

data class TabItemTable(
  val id: String,
  val name: String,
  val ordinal: Long,
  val parentId: String
) {
  override fun toString(): String = """
  |TabItemTable [
  |  id: $id
  |  name: $name
  |  ordinal: $ordinal
  |  parentId: $parentId
  |]
  """.trimMargin()
}
