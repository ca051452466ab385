/*
 * Saving a tab writes its container link first, through ContainerLinkPersistenceServiceImpl, and
 * then the tab row. Loading reads the tab rows and rebuilds each tab with the link found under the
 * same name:ordinal key.
 */
package com.ixberia.cmf.mp.business.persistence.impl

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.business.persistence.mapper.TabItemMapper
import com.ixberia.cmf.mp.model.structure.TabItem
import daldebex.TabItemTable

/**
 * Tab items in tabItemTable under their container; each one's link is stored with the parentId
 * "name:ordinal", which ContainerPersistenceServiceImpl.loadTabLinksByParentId looks up.
 */
class TabItemPersistenceServiceImpl(private val database: CMFDatabase) {
    private val queries = database.tabItemTableQueries

    fun save(tabItem: TabItem) {
        // For example, a tab named News at ordinal 2 gets the link parentId "News:2". Two tabs
        // with the same name and ordinal share that key, even under different containers.
        val linkParentId = "${tabItem.name}:${tabItem.ordinal}"
        val links = ContainerLinkPersistenceServiceImpl(database)
        // one link per tab: a link saved for this tab before goes
        database.containerLinkTableQueries.selectuuidReferenceByParentId(linkParentId).executeAsList().forEach { links.delete(it) }
        links.save(tabItem.containerLink.copy(parentId = linkParentId))
        // The row id joins the container id and the link key, for example "c1:News:2". parentId
        // must be non-null, or this throws.
        queries.insertTabItem(TabItemTable("${tabItem.parentId}:$linkParentId", tabItem.name, tabItem.ordinal, tabItem.parentId!!))
    }

    fun loadByParentId(parentId: String): List<TabItem> = queries.selectContainerLinkByParentId(parentId).executeAsList().map {
        TabItemMapper.mapTabItemTableToPoko(it, ContainerLinkPersistenceServiceImpl(database).loadByParentId("${it.name}:${it.ordinal}")!!)
    }

    fun delete(parentId: String) = queries.deleteTabItemsByParentId(parentId)

    fun deleteAll() = queries.deleteAllTabItems()
}
