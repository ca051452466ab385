package com.ixberia.cmf.cmfmultiplatform

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.squareup.sqldelight.ColumnAdapter
import com.squareup.sqldelight.EnumColumnAdapter
import com.squareup.sqldelight.db.SqlDriver
import daldebex.ChatContainerTable
import daldebex.ContainerMasterTable
import daldebex.DahboardOneContainerTable
import daldebex.LearningCardContainerTable
import daldebex.LearningCardGroupBaseContainerTable
import daldebex.LearningCardGroupContainerTable
import daldebex.MenuContainerTable
import daldebex.PaginationContainerTable
import io.islandtime.ZonedDateTime

private object ListAdapter : ColumnAdapter<List<String>, String> {
    override fun decode(databaseValue: String) = databaseValue.split(",")
    override fun encode(value: List<String>) = value.joinToString(",")
}

private object DateAdapter : ColumnAdapter<ZonedDateTime, String> {
    override fun decode(databaseValue: String) = ZonedDateTime.parse(databaseValue)
    override fun encode(value: ZonedDateTime) = value.toString()
}

fun testDatabase(driver: SqlDriver) = CMFDatabase(
    driver,
    ContainerMasterTable.Adapter(EnumColumnAdapter()),
    LearningCardContainerTable.Adapter(ListAdapter),
    LearningCardGroupBaseContainerTable.Adapter(DateAdapter, DateAdapter),
    MenuContainerTable.Adapter(ListAdapter),
    PaginationContainerTable.Adapter(ListAdapter)
)

val FINISHED: ZonedDateTime = ZonedDateTime.parse("2024-03-01T10:15:30+01:00[Europe/Berlin]")

fun master(id: String, type: ContainerType) =
    ContainerMasterTable(0, 7, id, "title $id", null, type, 2, "self-$id", "parent-$id")

/** A menu, a learning card group, a chat and a dashboard container: master row plus per-type rows. */
fun writeContainers(db: CMFDatabase) = with(db.containerTableQueries) {
    insertMasterContainer(master("m", ContainerType.DTOMenuContainer))
    insertMenuContainer(MenuContainerTable(0, listOf("f1", "f2"), "search", "m", "next", null))
    insertMasterContainer(master("g", ContainerType.DTOLearningCardGroupContainer))
    insertLearningCardGroupBaseContainer(
        LearningCardGroupBaseContainerTable(0, 60, FINISHED, true, false, null, "msg", "g"))
    insertLearningCardGroupContainer(LearningCardGroupContainerTable(0, 3, "g"))
    insertMasterContainer(master("c", ContainerType.DTOChatContainer))
    insertChatContainerTable(ChatContainerTable(0, "c", "rooms", "partners", null))
    insertMasterContainer(master("d", ContainerType.DTODashboardContainerGroupsAndNews))
    insertDashboardOneContainer(DahboardOneContainerTable(0, "d", "groups", "pinned", "other"))
}
