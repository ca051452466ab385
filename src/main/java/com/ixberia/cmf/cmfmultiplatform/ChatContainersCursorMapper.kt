/*
 * Turns one result row into a call of a caller-supplied mapper of any arity, passing each column's
 * value as a positional argument in column order. Most columns pass through as read, nullable.
 * Columns holding custom types are decoded through adapters reached via impl.database, the same
 * adapters the binder classes use to encode those values on write. The mapper's parameter list
 * must match both the number and the order of the query's columns, because nothing here checks
 * names or types.
 */
package com.ixberia.cmf.cmfmultiplatform

import com.squareup.sqldelight.db.SqlCursor

import kotlin.jvm.functions.FunctionN

// Reads the 86 columns of a chat container row and hands them to the mapper.
internal class ChatContainersCursorMapper(
    private val mapper: FunctionN<*>,
    private val impl: ContainerTableQueriesImpl
) : Function1<SqlCursor, Any?> {
        /**
         * Columns 0, 1, 2, 5 and 6 are forced non-null with !!, so a NULL there throws
         * NullPointerException before the mapper runs. Adapters run only when the string is
         * non-null; otherwise null is passed on. Columns 64 and 65 become Booleans by comparing
         * with 1, so a stored 1 gives true, 0 or 2 give false and NULL stays null. Columns 6, 59,
         * 70, 73 and 74 are narrowed to Int with toInt, which truncates values beyond Int range.
         * Column 75 is narrowed from Double to Float.
         */
        override fun invoke(cursor: SqlCursor): Any? = mapper(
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
            cursor.getString(49)?.let { value_ ->
                    impl.database.menuContainerTableAdapter.filterInfoIdsAdapter.decode(value_)
                },
            cursor.getString(50),
            cursor.getString(51),
            cursor.getString(52),
            cursor.getString(53),
            cursor.getLong(54),
            cursor.getString(55),
            cursor.getString(56),
            cursor.getString(57),
            cursor.getString(58)?.let { value_ ->
                    impl.database.learningCardContainerTableAdapter.explanationResourceIdsAdapter.decode(value_)
                },
            cursor.getLong(59)?.toInt(),
            cursor.getString(60),
            cursor.getLong(61),
            cursor.getLong(62),
            cursor.getString(63)?.let { value_ ->
                    impl.database.learningCardGroupBaseContainerTableAdapter.finishedAtAdapter.decode(value_)
                },
            cursor.getLong(64)?.let { it == 1L },
            cursor.getLong(65)?.let { it == 1L },
            cursor.getString(66)?.let { value_ ->
                    impl.database.learningCardGroupBaseContainerTableAdapter.unlockedAtAdapter.decode(value_)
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
            cursor.getString(82)?.let { value_ ->
                    impl.database.paginationContainerTableAdapter.itemsAdapter.decode(value_)
                },
            cursor.getString(83),
            cursor.getString(84),
            cursor.getString(85)
        )
    }
