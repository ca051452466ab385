/*
 * Enriches the container in each upstream REST result, reports it to a change callback and then
 * emits the bare container downstream, dropping the result code.
 */
package com.ixberia.cmf.mp.business.repository.impl

import com.ixberia.cmf.mp.model.RestResult
import com.ixberia.cmf.mp.model.content.container.Container
import kotlinx.coroutines.flow.FlowCollector

class SyncAndObserveContainerWrapperCollector(
        private val downstream: FlowCollector<Container?>,
        private val repo: ContainerRepositoryImpl,
        private val onChangeCallback: (Container?) -> Unit
) : FlowCollector<RestResult<Container>?> {
    override suspend fun emit(value: RestResult<Container>?) {
        val result =
                if (value?.returnObject != null) {
                    // The callback gets the enriched container before the downstream emit. A null
                    // result or object skips the callback and only emits null.
                    repo.loadAuxiliaryContainerFields(value.returnObject).also {
                        onChangeCallback.invoke(it)
                    }
                } else {
                    null
                }

        downstream.emit(result)
    }
}
