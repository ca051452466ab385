/*
 * Turns a flow of REST results into a flow of containers, enriching each container with its
 * auxiliary fields from the repository before passing it downstream.
 */
package com.ixberia.cmf.mp.business.repository.impl

import com.ixberia.cmf.mp.model.RestResult
import com.ixberia.cmf.mp.model.content.container.Container
import kotlinx.coroutines.flow.FlowCollector

class ObserveContainerCollector(
        private val downstream: FlowCollector<Container?>,
        private val repo: ContainerRepositoryImpl
) : FlowCollector<RestResult<Container>?> {
    override suspend fun emit(value: RestResult<Container>?) {
        // A null result, or one without an object, is passed on as null rather than skipped, so
        // downstream receives one emission per upstream value.
        val result =
                if (value?.returnObject != null) {
                    repo.loadAuxiliaryContainerFields(value.returnObject)
                } else {
                    null
                }

        downstream.emit(result)
    }
}
