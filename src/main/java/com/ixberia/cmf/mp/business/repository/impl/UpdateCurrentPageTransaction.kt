/*
 * Runs as the body of a SQLDelight transaction that removes, by id, the stored menu items of the
 * old page that no longer appear in the newly loaded menu page. Only deletions happen here; items
 * of the new page are not written.
 */
package com.ixberia.cmf.mp.business.repository.impl

import com.ixberia.cmf.mp.business.persistence.impl.MenuItemPersistenceServiceImpl
import com.ixberia.cmf.mp.model.RestResult
import com.ixberia.cmf.mp.model.content.block.menu.MenuItem
import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.content.container.impl.MenuContainer
import com.squareup.sqldelight.TransactionWithoutReturn

class UpdateCurrentPageTransaction(
        private val newMenuPage: RestResult<Container>,
        private val oldMenuPage: List<MenuItem>,
        private val repo: ContainerRepositoryImpl
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        // Delete the menu items of the old page that are no longer part of the new page
        val mc = newMenuPage.returnObject!! as MenuContainer<MenuItem>
        // returnObject must be a non-null MenuContainer, or the assertion or cast above throws
        // inside the transaction.
        val idsOfNewList = mc.items.map { it.id }
        // Example: old ids 1, 2, 3 and new ids 2, 4 leave 1 and 3 to delete. An empty new page
        // deletes every old item.
        val idsWhichAreNotInNewList = oldMenuPage.filter { it.id !in idsOfNewList }.map { it.id }
        // A fresh persistence service is built on the repository's database for each call.
        val menuItemPersistenceService =
                MenuItemPersistenceServiceImpl(repo.database)
        menuItemPersistenceService.delete(idsWhichAreNotInNewList)
    }
}
