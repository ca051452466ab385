/*
 * Holds a block page's container as LiveData for the screen. The repository is built when the view
 * model is created, so a missing token or database throws at that point. setContainerLink opens
 * one observation: each non-null container goes to updateContainer on viewModelScope, while a null
 * one only hides the overlay. onCleared closes the observation.
 */
package com.ixberia.cmf.android.ui.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixberia.cmf.android.ApplicationConstants
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.content.container.impl.BlockContainer
import com.ixberia.cmf.mp.model.structure.ContainerLink
import java.io.Closeable
import kotlinx.coroutines.launch

/** A block page's container: synced once, then the stored one on every change. */
class BlockContainerViewModel : ViewModel() {
    val containerRepository = ContainerRepositoryImpl(
        ApplicationConstants.baseUrl,
        CurrentUserProviderImpl().getToken()!!,
        DatabaseFactoryAndroid.getDatabase()!!
    )
    private var containerObserver: Closeable? = null

    /**
     * internal so that code in this module can set it, while the screen gets only the read-only
     * container.
     */
    internal val _container = MutableLiveData<BlockContainer>()
    val container: LiveData<BlockContainer> get() = _container

    internal val _showLoadingOverlay = MutableLiveData<Boolean>()
    val showLoadingOverlay: LiveData<Boolean> get() = _showLoadingOverlay

    /** Starts syncing and observing [containerLink]'s container (once). */
    fun setContainerLink(containerLink: ContainerLink) {
        // Any later call is ignored, even one with a different link.
        if (containerObserver != null) return
        _showLoadingOverlay.value = true
        // postValue, unlike setting value, may be called off the main thread.
        containerObserver = containerRepository.syncAndObserveContainer(containerLink) {}.watch { container ->
            container?.let { viewModelScope.launch { updateContainer(it) } } ?: _showLoadingOverlay.postValue(false)
        }
    }

    override fun onCleared() {
        containerObserver?.close()
    }
}
