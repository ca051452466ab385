/*
 * Builds a TabItem from a stored tab row's name, ordinal and parent id, plus a container link the
 * caller supplies.
 */
package com.ixberia.cmf.mp.business.persistence.mapper

import com.ixberia.cmf.mp.model.structure.ContainerLink
import com.ixberia.cmf.mp.model.structure.TabItem
import daldebex.TabItemTable

object TabItemMapper {
    fun mapTabItemTableToPoko(tabItemTable: TabItemTable, containerLink: ContainerLink): TabItem =
        TabItem(tabItemTable.name, tabItemTable.ordinal, containerLink, tabItemTable.parentId)
}
