package com.ixberia.cmf.android.ui.viewModel

import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.content.container.impl.DashboardContainerGroupsAndNews

/**
 * After a new data is returned, set the container as LiveData and update
 * the appropriate fields so that the views can display them,
 * then hide the loading indicator
 * */
suspend fun DashboardContainerGroupsAndNewsViewModel.updateContainer(container: Container) {
    // The cast throws ClassCastException for any container that is not
    // DashboardContainerGroupsAndNews.
    _container.value = container as DashboardContainerGroupsAndNews

    groupSize.set(container.groups.size)
    // set() notifies only on a changed value. The explicit notifyChange refreshes bound views even
    // when a count stays the same.
    groupSize.notifyChange()

    pinnedNewsSize.set(container.pinnedNews.size)
    pinnedNewsSize.notifyChange()

    otherNewsSize.set(container.otherNews.size)
    otherNewsSize.notifyChange()

    _showLoadingIndicator.value = false
}
