/*
 * JsonTable access, always scoped by kind; because it is a Transacter, these calls can share one
 * transaction.
 */
package daldebex

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Rows of one kind, by id or by parent; a parent's rows come ordered by ordinal, then in insertion
 * order.
 */
interface JsonTableQueries : Transacter {
  /**
   * Can return several rows when one id is stored under different parents, because insertJson
   * replaces a row only on the same kind, parentId and id.
   */
  fun selectById(kind: String, id: String): Query<JsonTable>

  fun selectByKind(kind: String): Query<JsonTable>

  fun selectByParentId(kind: String, parentId: String): Query<JsonTable>

  /**
   * Replaces the row of the same kind, parentId and id, keeping its place (rowId).
   */
  fun insertJson(jsonTable: JsonTable)

  fun deleteById(kind: String, id: String)

  fun deleteByParentId(kind: String, parentId: String)

  fun deleteAllByKind(kind: String)
}
