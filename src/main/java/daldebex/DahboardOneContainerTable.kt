/*
 * Holds one row of the rowId_8 per-type table: its container id plus three nullable link UUIDs,
 * printed one field per line by toString.
 */
package daldebex

data class DahboardOneContainerTable(
  public val rowId_8: Long,
  public val containerId_8: String,
  public val moreGroupsLinkUUiD: String?,
  public val morePinnedNewsUUiD: String?,
  public val moreOtherNewsUUiD: String?
) {
  override fun toString(): String = """
  |DahboardOneContainerTable [
  |  rowId_8: $rowId_8
  |  containerId_8: $containerId_8
  |  moreGroupsLinkUUiD: $moreGroupsLinkUUiD
  |  morePinnedNewsUUiD: $morePinnedNewsUUiD
  |  moreOtherNewsUUiD: $moreOtherNewsUUiD
  |]
  """.trimMargin()
}
