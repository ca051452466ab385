/*
 * Holds one stored row of a user profile container's three URIs and its container id, and prints
 * one field per line.
 */
package daldebex

data class UserProfileContainerTable(
  val rowId_6: Long,
  val retrieveUri: String?,
  val dataUpdateUri: String?,
  val pictureUpdateUri: String?,
  val containerId_6: String
) {
  /**
   * trimMargin drops each line's leading indent up to and including the pipe.
   */
  override fun toString(): String = """
  |UserProfileContainerTable [
  |  rowId_6: $rowId_6
  |  retrieveUri: $retrieveUri
  |  dataUpdateUri: $dataUpdateUri
  |  pictureUpdateUri: $pictureUpdateUri
  |  containerId_6: $containerId_6
  |]
  """.trimMargin()
}
