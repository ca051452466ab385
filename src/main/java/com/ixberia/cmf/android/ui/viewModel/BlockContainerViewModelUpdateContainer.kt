package com.ixberia.cmf.android.ui.viewModel

import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.content.container.impl.BlockContainer

suspend fun BlockContainerViewModel.updateContainer(container: Container) {
    // The cast throws ClassCastException for any other Container type.
    _container.value = container as BlockContainer
    // hide the loading overlay once the container is set
    _showLoadingOverlay.postValue(false)
}
