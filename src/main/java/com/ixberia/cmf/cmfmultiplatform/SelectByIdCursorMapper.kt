/*
 * Reads one row of the by-id container query as 86 values and hands them to a FunctionN mapper in
 * column order. Each column uses the getter for its stored type. Text holding a container type, a
 * list or a timestamp is decoded through adapters reached via impl.database, and integer columns
 * are turned into Int or Boolean where the mapper expects them. Column 75 is read as a Double and
 * narrowed to Float, which keeps about seven significant digits, so 1.23456789 arrives as
 * 1.2345679. The return type is whatever the mapper returns.
 */
package com.ixberia.cmf.cmfmultiplatform

import com.squareup.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

/**
 * Maps a row of the by-id query by position. Columns 0 to 85 must keep this order, because the
 * mapper takes them as one positional argument list.
 */
internal class SelectByIdCursorMapper(
  private val mapper: FunctionN<Any?>,
  private val impl: ContainerTableQueriesImpl
) : Function1<SqlCursor, Any?> {
  /**
   * Columns 0 to 2, 5 and 6 are non-null, so a NULL there throws. Integer flags at 64 and 65 are
   * true only for 1: 0 or 2 reads as false, and NULL stays null. Values narrowed with toInt() keep
   * the low 32 bits, so 4294967297 becomes 1.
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
    cursor.getString(8),
    cursor.getLong(9),
    cursor.getString(10),
    cursor.getLong(11),
    cursor.getLong(12),
    cursor.getString(13),
    cursor.getLong(14),
    cursor.getString(15),
    cursor.getString(16),
    cursor.getString(17),
    cursor.getLong(18),
    cursor.getString(19),
    cursor.getString(20),
    cursor.getString(21),
    cursor.getString(22),
    cursor.getLong(23),
    cursor.getString(24),
    cursor.getString(25),
    cursor.getLong(26),
    cursor.getString(27),
    cursor.getString(28),
    cursor.getString(29),
    cursor.getString(30),
    cursor.getLong(31),
    cursor.getString(32),
    cursor.getLong(33),
    cursor.getString(34),
    cursor.getDouble(35),
    cursor.getLong(36),
    cursor.getString(37),
    cursor.getString(38),
    cursor.getLong(39),
    cursor.getString(40),
    cursor.getString(41),
    cursor.getString(42),
    cursor.getString(43),
    cursor.getLong(44),
    cursor.getString(45),
    cursor.getString(46),
    cursor.getString(47),
    cursor.getLong(48),
    cursor.getString(49)?.let { impl.database.menuContainerTableAdapter.filterInfoIdsAdapter.decode(it) },
    cursor.getString(50),
    cursor.getString(51),
    cursor.getString(52),
    cursor.getString(53),
    cursor.getLong(54),
    cursor.getString(55),
    cursor.getString(56),
    cursor.getString(57),
    cursor.getString(58)?.let { impl.database.learningCardContainerTableAdapter.explanationResourceIdsAdapter.decode(it) },
    cursor.getLong(59)?.toInt(),
    cursor.getString(60),
    cursor.getLong(61),
    cursor.getLong(62),
    cursor.getString(63)?.let {
      // Nullable text is decoded only when present. A NULL column skips the adapter and passes
      // null through.
      impl.database.learningCardGroupBaseContainerTableAdapter.finishedAtAdapter.decode(it)
    },
    cursor.getLong(64)?.let { it == 1L },
    cursor.getLong(65)?.let { it == 1L },
    cursor.getString(66)?.let {
      // Uses the unlockedAt adapter, not finishedAt's, though both hang off the same table
      // adapter. An exception thrown by any decode leaves invoke, and no value is built for the
      // row.
      impl.database.learningCardGroupBaseContainerTableAdapter.unlockedAtAdapter.decode(it)
    },
    cursor.getString(67),
    cursor.getString(68),
    cursor.getLong(69),
    cursor.getLong(70)?.toInt(),
    cursor.getString(71),
    cursor.getLong(72),
    cursor.getLong(73)?.toInt(),
    cursor.getLong(74)?.toInt(),
    cursor.getDouble(75)?.toFloat(),
    cursor.getLong(76),
    cursor.getString(77),
    cursor.getLong(78),
    cursor.getLong(79),
    cursor.getString(80),
    cursor.getLong(81),
    cursor.getString(82)?.let { impl.database.paginationContainerTableAdapter.itemsAdapter.decode(it) },
    cursor.getString(83),
    cursor.getString(84),
    cursor.getString(85)
  )
}
