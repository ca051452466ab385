/*
 * Signature container row with two optional messages, upper and lower, for containerId_9.
 */
package daldebex

data class SignatureContainerTable(
  val rowId_9: Long,
  val upperMessage: String?,
  val lowerMessage: String?,
  val containerId_9: String
) {
  override fun toString(): String = """
  |SignatureContainerTable [
  |  rowId_9: $rowId_9
  |  upperMessage: $upperMessage
  |  lowerMessage: $lowerMessage
  |  containerId_9: $containerId_9
  |]
  """.trimMargin()
}
