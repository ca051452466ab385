/*
 * Adds abstract, nullable menu properties to PaginationContainer<E>: a search filter, a filter set
 * and an action set, with the filters also given as string ids.
 */
package com.ixberia.cmf.mp.model.content.container.impl

import com.ixberia.cmf.mp.model.content.action.BaseAction
import com.ixberia.cmf.mp.model.content.container.PaginationContainer
import com.ixberia.cmf.mp.model.content.filter.FilterInfo

abstract class MenuContainer<E> : PaginationContainer<E>() {
    abstract val searchFilterInfo: FilterInfo?
    abstract val searchFilterInfoId: String?
    abstract val filterInfos: Set<FilterInfo>?
    abstract val filterInfoIds: List<String>?
    abstract val actions: Set<BaseAction>?
}
