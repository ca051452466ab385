package com.ixberia.cmf.cmfmultiplatform

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.sqlite.driver.JdbcSqliteDriver
import daldebex.ContainerLinkTable
import daldebex.FilterInfoTable
import daldebex.FilterValueTable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CMFDatabaseTest {
    private val db = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).let {
        CMFDatabase.Schema.create(it)
        testDatabase(it)
    }
    private val containers = db.containerTableQueries

    @Test
    fun containersComeBackCompleteFromEverySelect() {
        writeContainers(db)
        val menu = containers.selectById("m").executeAsOne()
        assertEquals(ContainerType.DTOMenuContainer, menu.type)
        assertEquals(listOf("f1", "f2"), menu.filterInfoIds)
        assertEquals("next", menu.nextPageUUiD)
        // binder order: self and parent links keep their places
        assertEquals("self-m", menu.selfContainerLinkUUiD)
        assertEquals("parent-m", menu.parentContainerLinkUUiD)
        assertNull(menu.containerId_3)

        val group = containers.selectById("g").executeAsOne()
        assertEquals(FINISHED, group.finishedAt)
        assertEquals(true, group.signatureIsRequired)
        assertEquals(false, group.signatureIsGiven)
        assertEquals(3, group.consecutiveCorrectCountToBeLearned)
        assertNull(group.filterInfoIds)

        assertEquals("rooms", containers.selectById("c").executeAsOne().chatRoomsURL)
        val dashboard = containers.selectById("d").executeAsOne()
        assertEquals(listOf("pinned", "other"), listOf(dashboard.morePinnedNewsUUiD, dashboard.moreOtherNewsUUiD))

        val byId = listOf("c", "d", "g", "m").map { containers.selectById(it).executeAsOne() }
        assertEquals(byId, containers.selectAllContainers().executeAsList().sortedBy { it.id })
        assertEquals(listOf(group), containers.selectAllContainersByType(ContainerType.DTOLearningCardGroupContainer).executeAsList())
        assertEquals(listOf(byId[0]), containers.selectAllChatContainers().executeAsList())

        assertEquals(master("m", ContainerType.DTOMenuContainer),
            containers.selectContainerMasterById("m").executeAsOne().copy(rowId = 0))
        assertEquals(ContainerType.DTOLearningCardGroupContainer, containers.selectContainerTypeById("g").executeAsOne())
    }

    @Test
    fun listenerIsToldAndDeletesRemoveWhatTheyName() {
        writeContainers(db)
        val query = containers.selectById("m")
        var told = 0
        query.addListener(object : Query.Listener {
            override fun queryResultsChanged() { told++ }
        })
        containers.deleteMenuContainerById("m")
        assertEquals(1, told)
        // only the per-type row is gone
        assertNull(query.executeAsOne().containerId_10)
        containers.delteById("m")
        assertEquals(2, told)
        assertNull(query.executeAsOneOrNull())
        assertEquals(listOf("c", "d", "g"), containers.selectAllContainers().executeAsList().map { it.id }.sorted())
        containers.deleteAllMaster()
        assertTrue(containers.selectAllContainers().executeAsList().isEmpty())
    }

    @Test
    fun linksByUuidAndByParent() {
        val links = db.containerLinkTableQueries
        links.insertContainerLink(ContainerLinkTable(0, "one", "c1", null, "u1", "p"))
        links.insertContainerLink(ContainerLinkTable(0, "two", "c2", "b2", "u2", "p"))
        // the same uuid replaces its row
        links.insertContainerLink(ContainerLinkTable(0, "one again", "c1", null, "u1", "p"))
        val one = links.selectContainerLinkUuidReference("u1").executeAsOne()
        assertEquals(ContainerLinkTable(one.id, "one again", "c1", null, "u1", "p"), one)
        assertEquals(listOf("u1", "u2"), links.selectContainerLinkByParentId("p").executeAsList().map { it.uuidReference }.sorted())
        links.deleteContainerLinkByUuidReference("u1")
        assertEquals(listOf("u2"), links.selectuuidReferenceByParentId("p").executeAsList())
    }

    @Test
    fun filterInfosAndValuesByIdAndByInfoRef() {
        val filters = db.filterTablesQueries
        filters.insertFilterInfo(FilterInfoTable(0, "Color", true, 1, "fi"))
        val info = filters.selectFilterInfoById("fi").executeAsOne()
        assertEquals(FilterInfoTable(info.rowId, "Color", true, 1, "fi"), info)
        filters.insertFilterValue(FilterValueTable(0, "v1", "red", 0, "Red", "c=red", info.rowId, true))
        filters.insertFilterValue(FilterValueTable(0, "v2", null, 1, "Blue", "c=blue", info.rowId, false))
        val red = filters.selectFilterValueById("v1").executeAsOne()
        assertEquals(FilterValueTable(red.rowId, "v1", "red", 0, "Red", "c=red", info.rowId, true), red)
        assertEquals(listOf("v1", "v2"), filters.selectFilterValueByFilterInfoRef(info.rowId).executeAsList().map { it.id })
    }
}
