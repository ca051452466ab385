/*
 * Feedback container row with two nullable URI strings, uri and ticketCategoryUri, tied to
 * containerId_5.
 */
package daldebex

data class FeedbackContainerTable(
  val rowId_5: Long,
  val uri: String?,
  val ticketCategoryUri: String?,
  val containerId_5: String
) {
  override fun toString(): String = """
  |FeedbackContainerTable [
  |  rowId_5: $rowId_5
  |  uri: $uri
  |  ticketCategoryUri: $ticketCategoryUri
  |  containerId_5: $containerId_5
  |]
  """.trimMargin()
}
