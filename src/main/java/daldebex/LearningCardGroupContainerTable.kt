/*
 * Learning card group row holding the consecutive correct count needed to be learned, for
 * containerId_13.
 */
package daldebex

data class LearningCardGroupContainerTable(
  val rowId_13: Long,
  val consecutiveCorrectCountToBeLearned: Int,
  val containerId_13: String
) {
  override fun toString(): String = """
  |LearningCardGroupContainerTable [
  |  rowId_13: $rowId_13
  |  consecutiveCorrectCountToBeLearned: $consecutiveCorrectCountToBeLearned
  |  containerId_13: $containerId_13
  |]
  """.trimMargin()
}
