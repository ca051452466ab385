/*
 * Enriches the container in each upstream REST result through the repository and re-wraps it with
 * the original result code, so downstream keeps the status alongside the completed container.
 */
package com.ixberia.cmf.mp.business.repository.impl

import com.ixberia.cmf.mp.model.RestResult
import com.ixberia.cmf.mp.model.content.container.Container
import kotlinx.coroutines.flow.FlowCollector

class SyncAndObserveContainerCollector(
        private val downstream: FlowCollector<RestResult<Container?>?>,
        private val repo: ContainerRepositoryImpl
) : FlowCollector<RestResult<Container>?> {
    override suspend fun emit(value: RestResult<Container>?) {
        // When the result or its object is missing, downstream gets null instead of a wrapper, so
        // the result code of that emission is not passed on.
        val result: RestResult<Container?>? =
                if (value?.returnObject != null) {
                    RestResult(
                            value.resultCode,
                            repo.loadAuxiliaryContainerFields(value.returnObject)
                    )
                } else {
                    null
                }

        downstream.emit(result)
    }
}
