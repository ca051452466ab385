/*
 * Single chat room row holding one optional chat room URL for containerId_4.
 */
package daldebex

data class SingleChatRoomContainerTable(
  val rowId_4: Long,
  val containerId_4: String,
  val chatRoomURL: String?
) {
  override fun toString(): String = """
  |SingleChatRoomContainerTable [
  |  rowId_4: $rowId_4
  |  containerId_4: $containerId_4
  |  chatRoomURL: $chatRoomURL
  |]
  """.trimMargin()
}
