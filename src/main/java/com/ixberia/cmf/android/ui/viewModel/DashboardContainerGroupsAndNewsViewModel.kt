/*
 * Holds the dashboard's container and list sizes for data binding. Unlike the block page,
 * setContainerLink may be called again: it closes the current observation before opening the next,
 * so only one link is watched at a time. Null containers are ignored, each other one goes to
 * updateContainer on viewModelScope, and onCleared closes the last observation.
 */
package com.ixberia.cmf.android.ui.viewModel

import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixberia.cmf.android.ApplicationConstants
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.content.container.impl.DashboardContainerGroupsAndNews
import com.ixberia.cmf.mp.model.structure.ContainerLink
import java.io.Closeable
import kotlinx.coroutines.launch

/** The dashboard's state: its container and the sizes of its three lists, as updateContainer sets them. */
class DashboardContainerGroupsAndNewsViewModel : ViewModel() {
    val containerRepository = ContainerRepositoryImpl(
        ApplicationConstants.baseUrl,
        CurrentUserProviderImpl().getToken()!!,
        DatabaseFactoryAndroid.getDatabase()!!
    )
    private var containerObserver: Closeable? = null

    internal val _container = MutableLiveData<DashboardContainerGroupsAndNews?>()
    val container: LiveData<DashboardContainerGroupsAndNews?> get() = _container

    /**
     * An ObservableInt starts at 0, so each size reads 0 until it is set.
     */
    val groupSize = ObservableInt()
    val pinnedNewsSize = ObservableInt()
    val otherNewsSize = ObservableInt()

    /**
     * Starts as true, so the indicator shows before any container has arrived.
     */
    internal val _showLoadingIndicator = MutableLiveData(true)
    val showLoadingIndicator: LiveData<Boolean> get() = _showLoadingIndicator

    fun setContainerLink(containerLink: ContainerLink) {
        // Closing first stops updates from the old link reaching this model once the new one is
        // watched.
        containerObserver?.close()
        containerObserver = containerRepository.syncAndObserveContainer(containerLink) {}.watch { container ->
            container?.let { viewModelScope.launch { updateContainer(it) } }
        }
    }

    override fun onCleared() {
        containerObserver?.close()
    }
}
