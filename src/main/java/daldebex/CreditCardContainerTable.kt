/*
 * Credit card container row: an optional credit token with its validity, its id, a credit value, a
 * sync timestamp and a logo resource; every column except rowId_7 and containerId_7 may be null.
 */
package daldebex

data class CreditCardContainerTable(
  val rowId_7: Long,
  val creditToken: String?,
  val creditTokenValidUnitl: Long?,
  val creditTokenId: String?,
  val creditValue: Double?,
  val syncTimestamp: Long?,
  val containerId_7: String,
  val logoResourceId: String?
) {
  override fun toString(): String = """
  |CreditCardContainerTable [
  |  rowId_7: $rowId_7
  |  creditToken: $creditToken
  |  creditTokenValidUnitl: $creditTokenValidUnitl
  |  creditTokenId: $creditTokenId
  |  creditValue: $creditValue
  |  syncTimestamp: $syncTimestamp
  |  containerId_7: $containerId_7
  |  logoResourceId: $logoResourceId
  |]
  """.trimMargin()
}
