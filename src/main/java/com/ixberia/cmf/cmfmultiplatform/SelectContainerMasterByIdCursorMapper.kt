/*
 * Converts one cursor row into a result built by the supplied nine-argument mapper, which receives
 * the columns in cursor order.
 */
package com.ixberia.cmf.cmfmultiplatform

import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.squareup.sqldelight.db.SqlCursor

internal class SelectContainerMasterByIdCursorMapper(
  private val mapper: Function9<Long, Long, String, String?, String?, ContainerType, Int, String?, String?, Any?>,
  private val impl: ContainerTableQueriesImpl
) : Function1<SqlCursor, Any?> {
  /**
   * Columns 0, 1, 2, 5 and 6 use !!, so a NULL there throws. Column 5 is decoded to ContainerType
   * through the database's adapter. Column 6 is narrowed from Long to Int.
   */
  public override fun invoke(cursor: SqlCursor): Any? = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1)!!,
    cursor.getString(2)!!,
    cursor.getString(3),
    cursor.getString(4),
    impl.database.containerMasterTableAdapter.typeAdapter.decode(cursor.getString(5)!!),
    cursor.getLong(6)!!.toInt(),
    cursor.getString(7),
    cursor.getString(8)
  )
}
