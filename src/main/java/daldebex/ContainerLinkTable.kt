/*
 * Row form of a ContainerLink, keyed by id; parentId is required here although the model allows
 * null, and requestInfo has no column.
 */
package daldebex

data class ContainerLinkTable(
  val id: Long,
  val title: String?,
  val referenceContainerId: String,
  val referenceBlockId: String?,
  val uuidReference: String,
  val parentId: String
) {
  override fun toString(): String = """
  |ContainerLinkTable [
  |  id: $id
  |  title: $title
  |  referenceContainerId: $referenceContainerId
  |  referenceBlockId: $referenceBlockId
  |  uuidReference: $uuidReference
  |  parentId: $parentId
  |]
  """.trimMargin()
}
