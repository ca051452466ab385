package daldebex

/**
 * A model kept as its JSON (JsonConfig), under the keys its service looks it up by: kind names the
 * service, parentId is "" for models stored without a parent.
 */
data class JsonTable(
  val rowId: Long,
  val kind: String,
  val id: String,
  val parentId: String,
  val ordinal: Long,
  val json: String
)
