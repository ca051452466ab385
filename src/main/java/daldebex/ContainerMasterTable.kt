/*
 * Holds one master container row. Its type column is stored as a String and converted to and from
 * ContainerType by the ColumnAdapter carried in Adapter.
 */
package daldebex

import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.squareup.sqldelight.ColumnAdapter

data class ContainerMasterTable(
  public val rowId: Long,
  public val contentVersion: Long,
  public val id: String,
  public val title: String?,
  public val subtitle: String?,
  public val type: ContainerType,
  public val resultCode: Int,
  public val selfContainerLinkUUiD: String?,
  public val parentContainerLinkUUiD: String?
) {
  /**
   * trimMargin strips everything up to each leading | and the first and last blank lines, so each
   * field prints on its own line.
   */
  override fun toString(): String = """
  |ContainerMasterTable [
  |  rowId: $rowId
  |  contentVersion: $contentVersion
  |  id: $id
  |  title: $title
  |  subtitle: $subtitle
  |  type: $type
  |  resultCode: $resultCode
  |  selfContainerLinkUUiD: $selfContainerLinkUUiD
  |  parentContainerLinkUUiD: $parentContainerLinkUUiD
  |]
  """.trimMargin()

  class Adapter(
    public val typeAdapter: ColumnAdapter<ContainerType, String>
  )
}
