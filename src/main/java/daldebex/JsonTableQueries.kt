package daldebex

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Rows of one kind, by id or by parent; a parent's rows come ordered by ordinal, then in insertion
 * order.
 */
interface JsonTableQueries : Transacter {
  fun selectById(kind: String, id: String): Query<JsonTable>

  fun <T : Any> selectById(kind: String, id: String, mapper: (
    rowId: Long,
    kind: String,
    id: String,
    parentId: String,
    ordinal: Long,
    json: String
  ) -> T): Query<T>

  fun selectByKind(kind: String): Query<JsonTable>

  fun <T : Any> selectByKind(kind: String, mapper: (
    rowId: Long,
    kind: String,
    id: String,
    parentId: String,
    ordinal: Long,
    json: String
  ) -> T): Query<T>

  fun selectByParentId(kind: String, parentId: String): Query<JsonTable>

  fun <T : Any> selectByParentId(kind: String, parentId: String, mapper: (
    rowId: Long,
    kind: String,
    id: String,
    parentId: String,
    ordinal: Long,
    json: String
  ) -> T): Query<T>

  /**
   * Replaces the row of the same kind, parentId and id.
   */
  fun insertJson(jsonTable: JsonTable)

  fun deleteById(kind: String, id: String)

  fun deleteByParentId(kind: String, parentId: String)

  fun deleteAllByKind(kind: String)
}
