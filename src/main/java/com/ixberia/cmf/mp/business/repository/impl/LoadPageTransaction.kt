/*
 * Runs as the body of a SQLDelight transaction that stores a newly loaded page in a pagination
 * container already present in the database. It looks up the container named by the link's
 * reference id and, only if it exists, updates it from the REST result's object.
 */
package com.ixberia.cmf.mp.business.repository.impl

import com.ixberia.cmf.mp.model.RestResult
import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.content.container.PaginationContainer
import com.ixberia.cmf.mp.model.structure.ContainerLink
import com.squareup.sqldelight.TransactionWithoutReturn
import io.github.aakira.napier.Napier

class LoadPageTransaction(
        private val repo: ContainerRepositoryImpl,
        private val page: ContainerLink,
        private val containerPageResult: RestResult<Container>
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        // When the container is missing, only a debug message is logged and nothing is written.
        // Otherwise returnObject must be a non-null PaginationContainer, or the assertion or cast
        // throws inside the transaction.
        if (!repo.checkContainerExistenceById(page.referenceContainerId)) {
            // The pagination container is expected to exist in the database already
            Napier.d("PaginationContainer does not exist - thats an error!")
        } else {
            // update the existing paginationContainer
            repo.containerPersistenceService
                    .updatePaginationContainer(containerPageResult.returnObject!! as PaginationContainer<*>)
        }
    }
}
