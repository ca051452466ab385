/*
 * Creates the app's SQLDelight database once and hands it out; getDatabase returns null until init
 * has run. The column adapters tell SQLDelight how to keep types SQLite has no column type for.
 * String lists are stored as JSON arrays, ZonedDateTime as its text form, and ContainerType by its
 * enum name.
 */
package com.ixberia.cmf.mp.db

import android.content.Context
import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.squareup.sqldelight.ColumnAdapter
import com.squareup.sqldelight.EnumColumnAdapter
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver
import daldebex.ContainerMasterTable
import daldebex.LearningCardContainerTable
import daldebex.LearningCardGroupBaseContainerTable
import daldebex.MenuContainerTable
import daldebex.PaginationContainerTable
import io.islandtime.ZonedDateTime
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/** The app's one database, in the file cmf.db. */
object DatabaseFactoryAndroid {
    private var database: CMFDatabase? = null

    fun init(context: Context) {
        // Later calls keep the first database, so only the first context given is used.
        if (database == null) {
            database = createDatabase(AndroidSqliteDriver(CMFDatabase.Schema, context, "cmf.db"))
        }
    }

    fun getDatabase(): CMFDatabase? = database

    /**
     * A list is kept as JSON text. Example: the list ["a", "b"] is stored as the string ["a","b"].
     */
    private val listAdapter = object : ColumnAdapter<List<String>, String> {
        private val serializer = ListSerializer(String.serializer())
        override fun decode(databaseValue: String) = Json.decodeFromString(serializer, databaseValue)
        override fun encode(value: List<String>) = Json.encodeToString(serializer, value)
    }

    private val dateAdapter = object : ColumnAdapter<ZonedDateTime, String> {
        // This is islandtime's ZonedDateTime, parsed back from the same toString form it is
        // written in.
        override fun decode(databaseValue: String) = ZonedDateTime.parse(databaseValue)
        override fun encode(value: ZonedDateTime) = value.toString()
    }

    /**
     * Takes any SqlDriver; init passes the Android one. The adapters are passed by position, so
     * they must follow the order of CMFDatabase's constructor.
     */
    fun createDatabase(driver: SqlDriver): CMFDatabase = CMFDatabase(
        driver,
        ContainerMasterTable.Adapter(EnumColumnAdapter<ContainerType>()),
        LearningCardContainerTable.Adapter(listAdapter),
        LearningCardGroupBaseContainerTable.Adapter(dateAdapter, dateAdapter),
        MenuContainerTable.Adapter(listAdapter),
        PaginationContainerTable.Adapter(listAdapter)
    )
}
