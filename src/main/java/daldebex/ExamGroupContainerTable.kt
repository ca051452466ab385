/*
 * Exam group container row: the attempts allowed and made, the pass percentage as a Float, and an
 * optional time limit per question, which is the only nullable column.
 */
package daldebex

data class ExamGroupContainerTable(
  val rowId_14: Long,
  val maxAttempts: Int,
  val attemptCount: Int,
  val percentageNeededToPass: Float,
  val timeLimitPerQuestion: Long?,
  val containerId_14: String
) {
  override fun toString(): String = """
  |ExamGroupContainerTable [
  |  rowId_14: $rowId_14
  |  maxAttempts: $maxAttempts
  |  attemptCount: $attemptCount
  |  percentageNeededToPass: $percentageNeededToPass
  |  timeLimitPerQuestion: $timeLimitPerQuestion
  |  containerId_14: $containerId_14
  |]
  """.trimMargin()
}
