package com.ixberia.cmf.cmfmultiplatform

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.squareup.sqldelight.android.AndroidSqliteDriver
import daldebex.TabContainerTable
import daldebex.TabItemTable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AndroidDriverTest {
    @Test
    fun schemaTabContainerAndTabItemsOnTheAndroidDriver() {
        val driver = AndroidSqliteDriver(CMFDatabase.Schema, RuntimeEnvironment.getApplication(), null)
        val db = testDatabase(driver)
        writeContainers(db)
        assertEquals(listOf("f1", "f2"), db.containerTableQueries.selectById("m").executeAsOne().filterInfoIds)

        val containers = db.containerTableQueries
        containers.insertMasterContainer(master("t", ContainerType.DTOTabContainer))
        containers.insertTabContainer(TabContainerTable(0, 0, "t"))
        // an update writes a copy: one row per container stays
        val stored = containers.selectTabContainerTableById("t").executeAsOne()
        containers.insertTabContainer(stored.copy(selectedTabOrdinal = 2))
        assertEquals(2L, containers.selectTabContainerTableById("t").executeAsOne().selectedTabOrdinal)
        assertEquals(2L, containers.selectById("t").executeAsOne().selectedTabOrdinal)

        val tabs = db.tabItemTableQueries
        tabs.insertTabItem(TabItemTable("b", "chat", 1, "t"))
        tabs.insertTabItem(TabItemTable("a", "home", 0, "t"))
        tabs.insertTabItem(TabItemTable("x", "other", 0, "u"))
        assertEquals(listOf("home:0", "chat:1"),
            tabs.selectContainerLinkByParentId("t").executeAsList().map { "${it.name}:${it.ordinal}" })
        tabs.deleteTabItemsByParentId("t")
        assertEquals(listOf("x"), (tabs.selectContainerLinkByParentId("t").executeAsList() +
            tabs.selectContainerLinkByParentId("u").executeAsList()).map { it.id })
        driver.close()
    }
}
