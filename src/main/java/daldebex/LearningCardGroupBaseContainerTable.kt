/*
 * State shared by a learning card group: an optional waiting time, the finish and unlock dates,
 * whether a signature is required and whether it is given, and an optional message, keyed by
 * learningGroupContainerId; the nested Adapter carries one ColumnAdapter per date.
 */
package daldebex

import com.squareup.sqldelight.ColumnAdapter
import io.islandtime.ZonedDateTime

data class LearningCardGroupBaseContainerTable(
  val rowId_12: Long,
  val waitingTimeBefore: Long?,
  val finishedAt: ZonedDateTime?,
  val signatureIsRequired: Boolean,
  val signatureIsGiven: Boolean,
  val unlockedAt: ZonedDateTime?,
  val message: String?,
  val learningGroupContainerId: String
) {
  /**
   * Dates print through ZonedDateTime.toString, or as null.
   */
  override fun toString(): String = """
  |LearningCardGroupBaseContainerTable [
  |  rowId_12: $rowId_12
  |  waitingTimeBefore: $waitingTimeBefore
  |  finishedAt: $finishedAt
  |  signatureIsRequired: $signatureIsRequired
  |  signatureIsGiven: $signatureIsGiven
  |  unlockedAt: $unlockedAt
  |  message: $message
  |  learningGroupContainerId: $learningGroupContainerId
  |]
  """.trimMargin()

  /**
   * Both dates are kept as String columns.
   */
  class Adapter(
    val finishedAtAdapter: ColumnAdapter<ZonedDateTime, String>,
    val unlockedAtAdapter: ColumnAdapter<ZonedDateTime, String>
  )
}
