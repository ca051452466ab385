/*
 * Saves content containers to the SQLDelight database and rebuilds them from it. insertContainer
 * writes a master row, usually a row in a type-specific table, and child data through sibling
 * persistence services, all inside one transaction. mapContainer does the reverse: it reads the
 * type from a stored row and reloads the same children by the keys the insert used, which are the
 * container id or the id plus a suffix constant. Every load, select and observe method sends its
 * rows through mapContainer. The save, delete and update methods return false on success and true
 * after a failure has been logged.
 */
package com.ixberia.cmf.mp.business.persistence.impl

import co.touchlab.stately.ensureNeverFrozen
import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.CFlow
import com.ixberia.cmf.mp.business.persistence.mapper.ContainerMapper
import com.ixberia.cmf.mp.business.persistence.mapper.TabItemMapper
import com.ixberia.cmf.mp.model.RestResult
import com.ixberia.cmf.mp.model.content.action.BaseAction
import com.ixberia.cmf.mp.model.content.action.base.WebAction
import com.ixberia.cmf.mp.model.content.action.http.ContainerAction
import com.ixberia.cmf.mp.model.content.action.http.RestAction
import com.ixberia.cmf.mp.model.content.action.http.ScanAction
import com.ixberia.cmf.mp.model.content.block.menu.MenuItem
import com.ixberia.cmf.mp.model.content.block.menu.MenuItemImpl
import com.ixberia.cmf.mp.model.content.block.menu.PointOfInterestItem
import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.content.container.LearningCardGroupBaseContainer
import com.ixberia.cmf.mp.model.content.container.PaginationContainer
import com.ixberia.cmf.mp.model.content.container.impl.ActionContainer
import com.ixberia.cmf.mp.model.content.container.impl.BlockContainer
import com.ixberia.cmf.mp.model.content.container.impl.ChatContainer
import com.ixberia.cmf.mp.model.content.container.impl.CreditCardContainer
import com.ixberia.cmf.mp.model.content.container.impl.DashboardContainerGroupsAndNews
import com.ixberia.cmf.mp.model.content.container.impl.EmptyContainer
import com.ixberia.cmf.mp.model.content.container.impl.ExamGroupContainer
import com.ixberia.cmf.mp.model.content.container.impl.FeedbackContainer
import com.ixberia.cmf.mp.model.content.container.impl.LearningCardContainer
import com.ixberia.cmf.mp.model.content.container.impl.LearningCardGroupContainer
import com.ixberia.cmf.mp.model.content.container.impl.MenuContainer
import com.ixberia.cmf.mp.model.content.container.impl.PaginationContainerImpl
import com.ixberia.cmf.mp.model.content.container.impl.PointOfInterestContainer
import com.ixberia.cmf.mp.model.content.container.impl.SignatureContainer
import com.ixberia.cmf.mp.model.content.container.impl.SingleChatRoomContainer
import com.ixberia.cmf.mp.model.content.container.impl.TabContainer
import com.ixberia.cmf.mp.model.content.container.impl.UserOverviewContainer
import com.ixberia.cmf.mp.model.content.container.impl.UserProfileContainer
import com.ixberia.cmf.mp.model.content.container.impl.WebContainer
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.resource.LeafResource
import com.ixberia.cmf.mp.model.structure.TabItem
import com.ixberia.cmf.mp.sqldelight.toFlow
import com.ixberia.cmf.mp.wrap
import daldebex.Containers
import io.github.aakira.napier.Napier
import io.islandtime.Instant
import io.islandtime.clock.now
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.util.NoSuchElementException

/**
 * Typing the base class with Container makes its list-based save, load, observe and delete work on
 * containers. A sibling service is built over the same database at most call sites.
 */
class ContainerPersistenceServiceImpl(override var database: CMFDatabase) : BasePersistenceServiceImpl<Container>() {

    /**
     * Read once at construction from the database passed in; most queries in this class go through
     * it, and a few use database.containerTableQueries directly.
     */
    private val containerTableQueries = database.containerTableQueries
    /**
     * Only the block-container path of loadContainer with loadActionsAdditionally uses this shared
     * instance; every other action access builds a new ActionPersistenceServiceImpl per call.
     */
    private var actionPersistenceServiceImpl = ActionPersistenceServiceImpl(database)

    init {
        // Stately's ensureNeverFrozen makes any later attempt to freeze this instance throw, so
        // the mutable service cannot be frozen on Kotlin/Native's freezing memory model.
        ensureNeverFrozen()
    }

    /**
     * The suffixes build derived parent ids, so that several child lists of one container can
     * share a table without mixing.
     */
    companion object {
        /**
         * Parent id suffix for a credit card container's transfer action; for container "c1" the
         * action is saved under "c1:TRANSFER", and mapContainer loads it from there and casts it
         * to ScanAction?.
         */
        const val CREDIT_TRANSFER_ACTION_EXTENSION = ":TRANSFER"
        /**
         * Parent id suffix for a credit card container's transaction action; for container "c1" it
         * is "c1:TRANSACTION", and on load the action is cast to a non-null ContainerAction.
         */
        const val CREDIT_TRANS_ACTION_EXTENSION = ":TRANSACTION"
        /**
         * This and the next two suffixes store a dashboard container's groups, pinned news and
         * other news in the menu item table under three parent ids; for container "d1" those are
         * "d1:GROUPS", "d1:PINNED" and "d1:OTHER".
         */
        const val MORE_GROUPS_ID_EXTENSION = ":GROUPS"
        const val MORE_PINNED_ID_EXTENSION = ":PINNED"
        const val MORE_OTHER_ID_EXTENSION = ":OTHER"
        /**
         * Tag that every catch block in this class passes to Napier.e.
         */
        val TAG: String = ContainerPersistenceServiceImpl::class.simpleName!!
    }

    /**
     * Writes one container and all of its child data. resultCode goes onto the master row through
     * the mapper. The default of 0 applies when it is not passed.
     */
    private fun insertContainer(container: Container, resultCode: Int = 0) {
        // SQLDelight transaction with noEnclosing false: it may join a transaction already open on
        // this database. An exception inside rolls back the writes and propagates to the caller;
        // the save methods turn it into a true result.
        database.transaction(false) {
            // The master row is written for every type. mapContainer later reads the stored type
            // to choose how to rebuild the container.
            containerTableQueries.insertMasterContainer(ContainerMapper.mapPOKOContainerToContainerMasterTable(container, resultCode))
            // Self and parent links are saved for every type, before the type-specific branch; a
            // null link is skipped.
            container.parentContainerLink?.let {
                ContainerLinkPersistenceServiceImpl(database).save(it)
            }
            container.selfContainerLink?.let {
                ContainerLinkPersistenceServiceImpl(database).save(it)
            }
            // The branch is chosen by the type field, not by the runtime class. Each cast below
            // assumes the two agree; a mismatch throws ClassCastException and rolls back the whole
            // insert. Types with no branch here, such as DTOEmptyContainer, store only the master
            // row and the two links.
            when(container.type){
                // Blocks are stored under the container id, with null blocks treated as an empty
                // list. Every action gets parentId set to the container id, which is the key
                // mapContainer uses to load actions back.
                ContainerType.DTOBlockContainer -> {
                    // insert block container blocks
                    BlockPersistenceServiceImpl(database).save((container as BlockContainer).blocks ?: emptyList(), container.id)
                    // insert block container actions
                    ActionPersistenceServiceImpl(database).save(container.actions.map{
                            // The action is changed in place and then returned, so the caller's
                            // action objects keep the new parentId after the save.
                            it.parentId = container.id
                            it
                        }
                    )

                    // The block container's own row is written after its blocks and actions.
                    containerTableQueries.insertBlockContainerTable(ContainerMapper.mapPOKOBlockContainerToBlockContainerTable(container))
                }
                // The single action is keyed by the container id, and mapContainer fetches it with
                // loadActionByParentId(container id). A null action still leaves the master row
                // and the action container row.
                ContainerType.DTOActionContainer -> {
                    (container as ActionContainer).action?.parentId = container.id
                    container.action?.let {
                        ActionPersistenceServiceImpl(database).save(it)
                    }

                    containerTableQueries.insertActionContainer(ContainerMapper.mapPOKOActionContainerToActionContainerTable(container))
                }
                // Chat, single chat room, feedback and user profile containers have no child data
                // here; each branch only adds the container's own table row.
                ContainerType.DTOChatContainer -> {
                    containerTableQueries.insertChatContainerTable(ContainerMapper.mapPOKOChatContainerToChatContainerTable(container as ChatContainer))
                }
                ContainerType.DTOSingleChatRoomContainer -> {
                    containerTableQueries.insertSingleChatRoomContainerTable(ContainerMapper.mapPOKOChatContainerToSingleChatRoomContainerTable(container as SingleChatRoomContainer))
                }
                ContainerType.DTOFeedbackContainer -> {
                    containerTableQueries.insertFeedbackContainer(ContainerMapper.mapPOKOFeedbackContainerToFeedbackContainerTable(container as FeedbackContainer))
                }
                ContainerType.DTOUserProfileContainer -> {
                    containerTableQueries.insertUserProfileContainer(ContainerMapper.mapPOKOUserProfileContainerToUserProfileContainerTable(container as UserProfileContainer))
                }
                // The two actions are keyed by different suffixed ids, so they never overwrite
                // each other. For id "c1" the transaction action gets parentId "c1:TRANSACTION"
                // and the transfer action gets "c1:TRANSFER", the same keys mapContainer reads.
                ContainerType.DTOCreditCardContainer -> {

                    (container as CreditCardContainer).transactionAction?.parentId = container.id + CREDIT_TRANS_ACTION_EXTENSION
                    container.transactionAction?.let {
                        ActionPersistenceServiceImpl(database).save(it)
                    }

                    container.transferAction?.parentId = container.id + CREDIT_TRANSFER_ACTION_EXTENSION
                    container.transferAction?.let {
                        ActionPersistenceServiceImpl(database).save(it)
                    }

                    // Sets syncTimestamp to the current time in milliseconds since the Unix epoch,
                    // just before mapping, so the stored row records the time of writing; the
                    // caller's container object is changed as well.
                    container.syncTimestamp = Instant.now().millisecondOfUnixEpoch

                    // The logo is saved as a separate resource; mapContainer loads it again by the
                    // logoResourceId on the table row.
                    container.logo?.let {
                        ResourcePersistenceServiceImpl(database).save(it)
                    }


                    containerTableQueries.insertCreditCardContainer(ContainerMapper.mapPOKOCreditCardContainerToCreditCardContainerTable(container))
                }
                // Menu and calendar containers share this branch and the menu table, so both
                // runtime classes must be MenuContainer.
                ContainerType.DTOMenuContainer, ContainerType.DTOCalendarContainer -> {
                    (container as MenuContainer<*>).items.forEach {
                        // Items that are not MenuItem instances are skipped without any error, so
                        // they are not stored for this container.
                        if (it is MenuItem) {
                            MenuItemPersistenceServiceImpl(database).save(it, container.id)
                        }
                    }

                    // Each action is keyed by the container id in place, the same as in the block
                    // branch.
                    container.actions?.let {
                        ActionPersistenceServiceImpl(database).save(
                            it.map {action ->
                                action.parentId = container.id
                                action
                            }
                        )
                    }

                    // Filters are saved only when the set is non-empty; a null or empty set writes
                    // nothing.
                    container.filterInfos?.let {
                        if (it.isNotEmpty()) {
                            FilterPersistenceServiceImpl(database).save(container.filterInfos.orEmpty().toList())
                        }
                    }

                    container.searchFilterInfo?.let {
                        FilterPersistenceServiceImpl(database).save(it)
                    }

                    // Pagination links of a menu are stored as container links; mapContainer
                    // resolves them through previousPageUUiD and nextPageUUiD on the row.
                    container.nextPage?.let {
                        ContainerLinkPersistenceServiceImpl(database).save(it)
                    }
                    container.previousPage?.let {
                        ContainerLinkPersistenceServiceImpl(database).save(it)
                    }
                    containerTableQueries.insertMenuContainer(ContainerMapper.mapPOKOMenuContainerToMenuContainerTable(container))
                }
                // The dashboard row is written first. Its three item lists are then cleared and
                // rewritten under the suffixed parent ids.
                ContainerType.DTODashboardContainerGroupsAndNews -> {
                    containerTableQueries.insertDashboardOneContainer(ContainerMapper.mapPOKODashboardOneContainerToDashboardOneContainerTable(container as DashboardContainerGroupsAndNews))

                    // Delete all entries of sub collections and then write them all new
                    MenuItemPersistenceServiceImpl(database).deleteByParentId(container.id + MORE_GROUPS_ID_EXTENSION)
                    MenuItemPersistenceServiceImpl(database).deleteByParentId(container.id + MORE_PINNED_ID_EXTENSION)
                    MenuItemPersistenceServiceImpl(database).deleteByParentId(container.id + MORE_OTHER_ID_EXTENSION)

                    // Because the deletes above run first, an item dropped from a list since the
                    // last save does not survive. Example: groups [g1, g2] saved earlier and now
                    // [g1] leave only g1 under "d1:GROUPS".
                    container.groups.forEach {
                        MenuItemPersistenceServiceImpl(database).save(it, container.id + MORE_GROUPS_ID_EXTENSION)
                    }
                    container.pinnedNews.forEach {
                        MenuItemPersistenceServiceImpl(database).save(it, container.id + MORE_PINNED_ID_EXTENSION)
                    }
                    container.otherNews.forEach {
                        MenuItemPersistenceServiceImpl(database).save(it, container.id + MORE_OTHER_ID_EXTENSION)
                    }

                    // The three "more" links are saved as container links; mapContainer resolves
                    // them from the more*UUiD columns.
                    container.moreGroupsLink?.let{
                        ContainerLinkPersistenceServiceImpl(database).save(it)
                    }
                    container.morePinnedNews?.let {
                        ContainerLinkPersistenceServiceImpl(database).save(it)
                    }
                    container.moreOtherNews?.let {
                        ContainerLinkPersistenceServiceImpl(database).save(it)
                    }
                }

                // Each tab item is copied with parentId set to the container id rather than
                // changed in place, so the caller's TabContainer keeps its original items.
                ContainerType.DTOTabContainer -> {
                    (container as TabContainer).tabItems.forEach {tabItem ->
                        val updatedTabItem = tabItem.copy(parentId = container.id)
                        TabItemPersistenceServiceImpl(database).save(updatedTabItem)
                    }

                    database.containerTableQueries.insertTabContainer(ContainerMapper.mapPokoTabContainerToTable(container))
                }

                // Only the web action is saved, keyed by the container id; no web table row is
                // written. On load, the container is rebuilt from the master row and this action,
                // or becomes an EmptyContainer when the action is missing.
                ContainerType.DTOWebContainer -> {
                    (container as WebContainer).webAction.parentId = container.id
                    ActionPersistenceServiceImpl(database).save(container.webAction)
                }

                ContainerType.DTOLearningCardContainer -> {
                    // Before the new actions are saved under it, delete is called with the
                    // container id.
                    ActionPersistenceServiceImpl(database).delete(container.id)
                    (container as LearningCardContainer).nextContainerAction?.let {
                        it.parentId = container.id
                        ActionPersistenceServiceImpl(database).save(it)
                    }
                    container.answerAction?.let {
                        it.parentId = container.id
                        ActionPersistenceServiceImpl(database).save(it)
                    }

                    // Each explanation resource and the question resource are saved separately;
                    // the table row keeps only their ids, which mapContainer resolves later.
                    container.explanationResources.forEach {
                        ResourcePersistenceServiceImpl(database).save(it)
                    }

                    container.questionResource?.let {
                        ResourcePersistenceServiceImpl(database).save(it)
                    }

                    // The answer options and the multi-select flag go to the answer service under
                    // the container id. mapContainer reads the flag back with loadIsMultiSelect.
                    LearningCardAnswerPersistenceService(database).save(container.answerOptions, container.id, container.isMultiSelect)

                    database.containerTableQueries.insertLearningCardContainer(
                        ContainerMapper.mapPokoLearningCardContainerToTable(container)
                    )
                }

                // The start action is keyed by the container id. insertLearningCardGroup then
                // writes the shared base row and the row for this class.
                ContainerType.DTOLearningCardGroupContainer -> {
                    (container as LearningCardGroupContainer).startLearningCardGroupAction?.let {
                        it.parentId = container.id
                        ActionPersistenceServiceImpl(database).save(it)
                    }
                    insertLearningCardGroup(container as LearningCardGroupBaseContainer)
                }

                // Same layout as the learning card group branch, with the exam group's start
                // action under the container id.
                ContainerType.DTOExamGroupContainer -> {
                    (container as ExamGroupContainer).startLearningCardGroupAction?.let {
                        it.parentId = container.id
                        ActionPersistenceServiceImpl(database).save(it)
                    }
                    insertLearningCardGroup(container as LearningCardGroupBaseContainer)
                }

                ContainerType.DTOSignatureContainer -> {
                    // mapContainer loads this action by container.id and casts it to a non-null
                    // ContainerAction.
                    (container as SignatureContainer).sendSignatureAction.parentId = container.id
                    // sendSignatureAction is not nullable, so it is always saved, and always
                    // before the signature row.
                    ActionPersistenceServiceImpl(database).save(container.sendSignatureAction)
                    database.containerTableQueries.insertSignatureContainer(
                        ContainerMapper.mapPOKOContainerToSignatureContainerTable(container)
                    )
                }

                // Each item's parentId is set to the container id in place, and the list is saved
                // in one call. No point-of-interest table row is written.
                ContainerType.DTOPointOfInterestContainer -> {
                    (container as PointOfInterestContainer).pointOfInterestItems.forEach {
                        it.parentId = container.id
                    }

                    MenuItemPersistenceServiceImpl(database).save(
                        container.pointOfInterestItems
                    )
                }

                // Each user is saved with the container id as its parent. No overview row is
                // written, and on load the overview's page links are always null.
                ContainerType.DTOUserOverviewContainer -> {
                    (container as UserOverviewContainer).items.forEach {
                        UserPersistenceServiceImpl(database).save(it, container.id)
                    }
                }

                // Previous and next links are saved before the pagination row. mapContainer reads
                // them through the previousPageUUiD_2 and nextPageUUiD_2 columns.
                ContainerType.DTOPaginationContainer -> {
                    (container as PaginationContainerImpl).nextPage?.let {
                        ContainerLinkPersistenceServiceImpl(database).save(it)
                    }
                    container.previousPage?.let {
                        ContainerLinkPersistenceServiceImpl(database).save(it)
                    }

                    database.containerTableQueries.insertPaginationContainer(
                        ContainerMapper.mapPOKOPaginationContainerToTable(container)
                    )
                }

                else -> {}
            }
        }
    }

    /**
     * Rebuilds a domain Container from one stored row. It resolves the self and parent links, then
     * branches on the stored type, reloads child data by the keys insertContainer used, and passes
     * all of it to a ContainerMapper function. The when is an expression without else, so every
     * ContainerType needs a branch here.
     */
    fun mapContainer(pojoContainer: Containers) : Container {
        // Both links are looked up before branching, for every type; a null UUID column leaves the
        // link null.
        val selfContainerLink = pojoContainer.selfContainerLinkUUiD?.let { ContainerLinkPersistenceServiceImpl(database).loadByUUID(it) }
        val parentContainerLink = pojoContainer.parentContainerLinkUUiD?.let { ContainerLinkPersistenceServiceImpl(database).loadByUUID(it) }
        return when(pojoContainer.type){
            ContainerType.DTOBlockContainer -> {
                // Actions and blocks are both keyed by the container id, as in the block branch of
                // insertContainer.
                var containerActions = ActionPersistenceServiceImpl(database).loadActionsByParentId(
                    pojoContainer.id
                )
                var containerBlocks = BlockPersistenceServiceImpl(database).loadBlocksForContainer(
                    pojoContainer.id
                )
                ContainerMapper.mapBlockContainerToPoko(
                    blockContainerTable = pojoContainer,
                    actions = containerActions,
                    blocks = containerBlocks,
                    selfContainerLink = selfContainerLink,
                    parentContainerLink = parentContainerLink
                )
            }
            // loadActionByParentId may return null, and the mapper accepts a null action.
            ContainerType.DTOActionContainer -> {
                val containerAction = ActionPersistenceServiceImpl(database).loadActionByParentId(
                    pojoContainer.id
                )

                ContainerMapper.mapActionContainerToPoko(
                    actionContainerTable = pojoContainer,
                    action = containerAction,
                    selfContainerLink = selfContainerLink,
                    parentContainerLink = parentContainerLink
                )
            }
            // For these types the row holds all the data, so only the two links are added.
            ContainerType.DTOChatContainer -> {
                ContainerMapper.mapChatContainerToPoko(
                    containerTable = pojoContainer,
                    selfContainerLink = selfContainerLink,
                    parentContainerLink = parentContainerLink
                )
            }
            ContainerType.DTOFeedbackContainer -> {
                ContainerMapper.mapFeedbackContainerToPoko(
                    containerTable = pojoContainer,
                    selfContainerLink = selfContainerLink,
                    parentContainerLink = parentContainerLink
                )
            }
            ContainerType.DTOSingleChatRoomContainer -> {
                ContainerMapper.mapSingleChatRoomContainerToPoko(
                    containerTable = pojoContainer,
                    selfContainerLink = selfContainerLink,
                    parentContainerLink = parentContainerLink
                )
            }
            ContainerType.DTOUserProfileContainer -> {
                ContainerMapper.mapUserProfileContainerToPoko(
                    userProfileContainerTable = pojoContainer,
                    selfContainerLink = selfContainerLink,
                    parentContainerLink = parentContainerLink
                )
            }
            // Menu items and actions come by container id. Page links and filters come by ids
            // stored on the row, and a null filterInfoIds column becomes an empty set.
            ContainerType.DTOMenuContainer, ContainerType.DTOCalendarContainer -> {
                val menuItems = MenuItemPersistenceServiceImpl(database).loadMenuItemsByReferenceId(pojoContainer.id)
                val actions = ActionPersistenceServiceImpl(database).loadActionsByParentId(
                    pojoContainer.id
                )
                val previousPage = pojoContainer.previousPageUUiD?.let ContainerLink@{
                    ContainerLinkPersistenceServiceImpl(database).loadByUUID(it)
                }
                val nextPage = pojoContainer.nextPageUUiD?.let ContainerLink@{
                    ContainerLinkPersistenceServiceImpl(database).loadByUUID(it)
                }
                val filterInfos = pojoContainer.filterInfoIds?.let ContainerLink@{
                    FilterPersistenceServiceImpl(database).loadFiltersByIds(it)
                }

                val searchFilterInfo = pojoContainer.searchFilterInfoId?.let ContainerLink@{
                    FilterPersistenceServiceImpl(database).loadFilterById(it)
                }

                ContainerMapper.mapMenuContainerToPoko(
                    menuContainerTable = pojoContainer,
                    menuItems = menuItems,
                    actions = actions,
                    filterInfos = filterInfos?: setOf(),
                    searchFilterInfo = searchFilterInfo,
                    selfContainerLink = selfContainerLink,
                    parentContainerLink = parentContainerLink,
                    previousPage = previousPage,
                    nextPage = nextPage
                )
            }

            // Each item list is read from its suffixed parent id and filtered to MenuItemImpl, so
            // any other MenuItem subtype saved in those lists is left out on load.
            ContainerType.DTODashboardContainerGroupsAndNews -> {
                val moreGroupsLink = pojoContainer.moreGroupsLinkUUiD?.let ContainerLink@{
                    ContainerLinkPersistenceServiceImpl(database).loadByUUID(it)
                }
                val morePinnedNews = pojoContainer.morePinnedNewsUUiD?.let ContainerLink@{
                    ContainerLinkPersistenceServiceImpl(database).loadByUUID(it)
                }
                val moreOtherNews = pojoContainer.moreOtherNewsUUiD?.let ContainerLink@{
                    ContainerLinkPersistenceServiceImpl(database).loadByUUID(it)
                }

                val groups = MenuItemPersistenceServiceImpl(database).loadMenuItemsByReferenceId(pojoContainer.id + MORE_GROUPS_ID_EXTENSION).filterIsInstance<MenuItemImpl>()
                val pinnedNews = MenuItemPersistenceServiceImpl(database).loadMenuItemsByReferenceId(pojoContainer.id + MORE_PINNED_ID_EXTENSION).filterIsInstance<MenuItemImpl>()
                val otherNews = MenuItemPersistenceServiceImpl(database).loadMenuItemsByReferenceId(pojoContainer.id + MORE_OTHER_ID_EXTENSION).filterIsInstance<MenuItemImpl>()

                ContainerMapper.mapDashboardContainerGroupsAndNewsToPoko(
                    dashboardOneTable = pojoContainer,
                    selfContainerLink = selfContainerLink,
                    parentContainerLink = parentContainerLink,
                    moreGroupsLink = moreGroupsLink,
                    morePinnedNews = morePinnedNews,
                    moreOtherNews = moreOtherNews,
                    groups = groups,
                    pinnedNews = pinnedNews,
                    otherNews = otherNews
                )
            }

            ContainerType.DTOTabContainer -> {
                val tabItems = TabItemPersistenceServiceImpl(database).loadByParentId(pojoContainer.id)
                ContainerMapper.mapTabContainerToPoko(
                    containerTable = pojoContainer,
                    selfContainerLink = selfContainerLink,
                    parentContainerLink = parentContainerLink,
                    tabItems = tabItems
                )
            }

            // This branch is reached only when reading. insertContainer has no branch for this
            // type, so saving one writes just the master row and links.
            ContainerType.DTOEmptyContainer -> {
                ContainerMapper.mapEmptyContainerToPoko(
                    containerTable = pojoContainer,
                    selfContainerLink = selfContainerLink,
                    parentContainerLink = parentContainerLink
                )
            }

            // For id "c1" the transaction action is loaded from "c1:TRANSACTION" and the optional
            // scan action from "c1:TRANSFER". The transaction action is cast to a non-null
            // ContainerAction, so a card stored without one throws here.
            ContainerType.DTOCreditCardContainer -> {
                val containerAction = ActionPersistenceServiceImpl(database).loadActionByParentId("${pojoContainer.id}$CREDIT_TRANS_ACTION_EXTENSION")
                val scanAction: BaseAction? = ActionPersistenceServiceImpl(database).loadActionByParentId("${pojoContainer.id}$CREDIT_TRANSFER_ACTION_EXTENSION")
                val logo = pojoContainer.logoResourceId?.let {
                    ResourcePersistenceServiceImpl(database).loadLeafResourceById(it)
                }

                ContainerMapper.mapCreditCardContainerTableToPoko(
                    creditCardContainer = pojoContainer,
                    selfContainerLink = selfContainerLink,
                    parentContainerLink = parentContainerLink,
                    transactionAction = containerAction as ContainerAction,
                    scanTransferAction = scanAction as ScanAction?,
                    logo = logo
                )
            }

            // With no action stored under the id, the result is an EmptyContainer that still
            // carries the row's web type, id, title, subtitle and content version. Callers that
            // cast to WebContainer must handle that case.
            ContainerType.DTOWebContainer -> {
                val webAction = ActionPersistenceServiceImpl(database).loadActionByParentId(pojoContainer.id)

                if (webAction != null)  {
                    ContainerMapper.mapWebContainerToPoko(
                        webContainer = pojoContainer,
                        webAction = webAction as WebAction,
                        selfContainerLink = selfContainerLink,
                        parentContainerLink = parentContainerLink,
                    )
                } else {
                    EmptyContainer(
                        id = pojoContainer.id,
                        type = pojoContainer.type,
                        title = pojoContainer.title,
                        subtitle = pojoContainer.subtitle,
                        contentVersion = pojoContainer.contentVersion,
                        parentContainerLink = parentContainerLink,
                        selfContainerLink = selfContainerLink,
                    )
                }
            }

            // Answer options and the question resource are loaded by the container id and by
            // questionResourceId.
            ContainerType.DTOLearningCardContainer -> {
                val answerOptions = LearningCardAnswerPersistenceService(database).loadByParentId(pojoContainer.id)
                val questionResource = pojoContainer.questionResourceId?.let {
                    ResourcePersistenceServiceImpl(database).loadLeafResourceById(it)
                }
                val explanationResources = mutableListOf<LeafResource>()
                // Explanation resources are looked up one id at a time, and ids whose lookup
                // returns null are skipped, so the list can be shorter than
                // explanationResourceIds.
                pojoContainer.explanationResourceIds?.forEach {
                    ResourcePersistenceServiceImpl(database).loadLeafResourceById(it)?.let { leafResource -> explanationResources.add(leafResource) }
                }

                // Both actions are stored under the container id, and each one's runtime type decides
                // its slot: a RestAction becomes answerAction and a ContainerAction becomes
                // nextContainerAction. Any other type leaves both null.
                var answerAction: RestAction? = null
                var nextContainerAction: ContainerAction? = null
                // If several actions of the same class are stored under the id, the last one the
                // loop sees fills that slot.
                for (baseAction in ActionPersistenceServiceImpl(database).loadActionsByParentId(pojoContainer.id)) {
                    if (baseAction is RestAction) {
                        answerAction = baseAction
                    } else if (baseAction is ContainerAction) {
                        nextContainerAction = baseAction
                    }
                }

                // The mapped container is copied with isMultiSelect taken from the answer service,
                // because that is where insertContainer stored the flag.
                ContainerMapper.mapLearningCardContainerToPoko(
                    pojoContainer,
                    selfContainerLink,
                    parentContainerLink,
                    answerAction,
                    nextContainerAction,
                    questionResource,
                    explanationResources,
                    answerOptions
                ).copy(isMultiSelect = LearningCardAnswerPersistenceService(database).loadIsMultiSelect(pojoContainer.id))
            }

            // This branch and the exam group branch cast to a nullable ContainerAction. A missing
            // start action gives null, but an action of another class throws ClassCastException.
            ContainerType.DTOLearningCardGroupContainer -> {
                val startLearningCardGroupAction = ActionPersistenceServiceImpl(database).loadActionByParentId(pojoContainer.id)
                ContainerMapper.mapLearningCardGroupContainerToPoko(
                    learningCardGroupContainer = pojoContainer,
                    selfContainerLink = selfContainerLink,
                    parentContainerLink = parentContainerLink,
                    startLearningCardGroupAction = startLearningCardGroupAction as ContainerAction?
                )
            }

            ContainerType.DTOExamGroupContainer -> {
                val startLearningCardGroupAction = ActionPersistenceServiceImpl(database).loadActionByParentId(pojoContainer.id)
                ContainerMapper.mapLearningExamGroupContainerToPoko(
                    examGroupContainer = pojoContainer,
                    selfContainerLink = selfContainerLink,
                    parentContainerLink = parentContainerLink,
                    startLearningCardGroupAction = startLearningCardGroupAction as ContainerAction?
                )
            }

            // If no action is stored under the id, the non-null cast throws and the whole load
            // fails.
            ContainerType.DTOSignatureContainer -> {
                val sendAction = ActionPersistenceServiceImpl(database).loadActionByParentId(pojoContainer.id)
                ContainerMapper.mapSignatureContainerTableToPoko(
                    signatureContainer = pojoContainer,
                    selfContainerLink = selfContainerLink,
                    parentContainerLink = parentContainerLink,
                    sendSignatureAction = sendAction as ContainerAction
                )
            }

            // Only PointOfInterestItem instances are kept from the menu items under the container
            // id.
            ContainerType.DTOPointOfInterestContainer -> {
                val pointOfInterestItems = MenuItemPersistenceServiceImpl(database).loadMenuItemsByReferenceId(pojoContainer.id).filterIsInstance<PointOfInterestItem>()
                ContainerMapper.mapPointOfInterestContainerTableToPoko(
                    pointOfInterestContainer = pojoContainer,
                    selfContainerLink = selfContainerLink,
                    parentContainerLink = parentContainerLink,
                    pointOfInterestItems = pointOfInterestItems
                )
            }

            // Users are loaded by the container id. Both page links are passed as null, because
            // insertContainer stores none for this type.
            ContainerType.DTOUserOverviewContainer -> {
                val items = UserPersistenceServiceImpl(database).loadByParentId(pojoContainer.id)
                ContainerMapper.mapUserOverviewContainerToPoko(
                    containerTable = pojoContainer,
                    items = items,
                    selfContainerLink = selfContainerLink,
                    parentContainerLink = parentContainerLink,
                    previousPage = null,
                    nextPage = null
                )
            }

            // The _2 columns hold the pagination table's own link UUIDs, separate from the menu
            // columns previousPageUUiD and nextPageUUiD on the same row.
            ContainerType.DTOPaginationContainer -> {
                val previousPage = pojoContainer.previousPageUUiD_2?.let ContainerLink@{
                    ContainerLinkPersistenceServiceImpl(database).loadByUUID(it)
                }
                val nextPage = pojoContainer.nextPageUUiD_2?.let ContainerLink@{
                    ContainerLinkPersistenceServiceImpl(database).loadByUUID(it)
                }
                ContainerMapper.mapPaginationContainerToPoko(
                    paginationContainerTable = pojoContainer,
                    selfContainerLink = selfContainerLink,
                    parentContainerLink = parentContainerLink,
                    previousPage = previousPage,
                    nextPage = nextPage
                )
            }
        }
    }

    /**
     * Runs the query once and maps every row, including all of each container's child lookups.
     */
    private fun selectAllContainers() : List<Container> {
        return containerTableQueries.selectAllContainers().executeAsList().map { mapContainer(it) }
    }

    /**
     * Each emission from the query flow runs the query again and maps every row, so the whole list
     * and all child data are rebuilt each time.
     */
    override fun observe(): Flow<List<Container>> {
        return containerTableQueries.selectAllContainers().toFlow().map { query ->
            query.executeAsList().map { mapContainer(it) }
        }
    }

    /**
     * Emits Success with the mapped container while the row exists. When it does not, it emits an
     * Error that wraps NoSuchElementException, and the flow keeps running.
     */
    fun observeContainer(containerId: String): Flow<RestResult<Container>> {
        return containerTableQueries.selectById(containerId).toFlow().map { query ->
            query.executeAsOneOrNull()?.let { RestResult.Success(mapContainer(it)) }
                ?: RestResult.Error(NoSuchElementException())
        }
    }

    /**
     * Returns the same list as selectAllContainers, read once.
     */
    override fun load(): List<Container> {
        return selectAllContainers()
    }

    /**
     * Runs on the caller's thread and calls completion once with the mapped list; an exception
     * from the query or from mapping propagates, and completion is not called.
     */
    fun loadContainerByType(
        containerType: ContainerType,
        completion: (List<Container>) -> Unit
    ) {
        val result = containerTableQueries.selectAllContainersByType(containerType).executeAsList().map { containers ->  mapContainer(containers) }
        completion(result)
    }

    /**
     * Returns the same list as the callback overload above.
     */
    fun loadContainerByType(
        containerType: ContainerType
    ): List<Container> {
        return containerTableQueries.selectAllContainersByType(containerType).executeAsList().map { containers ->  mapContainer(containers) }
    }

    /**
     * Same pattern as loadContainerByType, using the selectAllChatContainers query.
     */
    fun loadChatContainers(
        completion: (List<Container>) -> Unit
    ) {
        val result = containerTableQueries.selectAllChatContainers().executeAsList().map { containers -> mapContainer(containers) }
        completion(result)
    }

    /**
     * Returns the same list as the callback overload above.
     */
    fun loadChatContainers(

    ) : List<Container> {
        return containerTableQueries.selectAllChatContainers().executeAsList().map { containers -> mapContainer(containers) }
    }

    /**
     * Unlike loadContainer, a missing row throws NoSuchElementException, for example "No container
     * with given id found. ID: c1".
     */
    fun selectContainersById(
        id: String
    ): Container {
        return containerTableQueries.selectById(id).executeAsOneOrNull()?.let {
            mapContainer(it)
        }?:throw NoSuchElementException("No container with given id found. ID: $id")
    }

    /**
     * Gives the same result as loadContainerByType(containerType).
     */
    fun selectContainersByType(containerType: ContainerType) : List<Container> {
        return containerTableQueries.selectAllContainersByType(containerType).executeAsList().map {
            mapContainer(it)
        }
    }

    /**
     * Each container is inserted in its own transaction. If the third of five fails, the first two
     * stay stored and the last two are never tried. The result is false on success and true after
     * the first exception has been logged.
     */
    override fun save(model: List<Container>): Boolean {
        return try {
            for(item in model) {
                insertContainer(item)
            }
            false
        } catch (e: Exception) {
            Napier.e(TAG, e)
            true
        }
    }

    /**
     * Runs the delete-all query of the master table and of each type table listed, then the
     * deleteAll of the tab item and container link services. No other sibling service is called.
     * No transaction is opened here, so an exception partway through leaves the earlier tables
     * already cleared.
     */
    override fun deleteAll(): Boolean {
        return try {
            containerTableQueries.deleteAllMaster()
            containerTableQueries.deleteAllAction()
            containerTableQueries.deleteAllBlock()
            containerTableQueries.deleteAllChat()
            containerTableQueries.deleteAllSingleRoomChat()
            containerTableQueries.deleteAllFeedback()
            containerTableQueries.deleteAllUserProfile()
            containerTableQueries.deleteAllCreditCardContainer()
            containerTableQueries.deleteAllDashboardOneContainer()
            containerTableQueries.deleteAllPaginationContainers()

            containerTableQueries.deleteAllLearningCardContainers()
            containerTableQueries.deleteAllLearningCardGroupBaseContainers()
            containerTableQueries.deleteAllLearningCardGroupContainers()
            containerTableQueries.deleteAllExamGroupContainers()
            containerTableQueries.deleteAllTabContainers()
            containerTableQueries.deleteAllSignatureContainer()
            containerTableQueries.deleteAllMenuContainer()

            TabItemPersistenceServiceImpl(database).deleteAll()
            ContainerLinkPersistenceServiceImpl(database).deleteAll()

            false
        } catch(e: Exception) {
            Napier.e(TAG, e)
            true
        }
    }

    /**
     * Deletes one container by id. The id is removed from the master table and from every type
     * table, whatever the actual type. Then each link the row referenced is deleted, along with
     * the tab items under the id. Returns false on success and true after logging an exception.
     */
    fun delete(id: String): Boolean {
        return try {
            // The row is read before any delete runs, because the link UUIDs needed for the
            // cleanup below come from it. A missing row still runs the table deletes but skips
            // every link.
            val contianer = containerTableQueries.selectById(id).executeAsOneOrNull()

            containerTableQueries.delteById(id)
            containerTableQueries.deleteActionContainerById(id)
            containerTableQueries.deleteBlockContainerById(id)
            containerTableQueries.deleteChatContainerById(id)
            containerTableQueries.deleteSingleChatroomContainerById(id)
            containerTableQueries.deleteFeedbackContainerById(id)
            containerTableQueries.deleteUserProfileContainerById(id)
            containerTableQueries.deleteCreditCardContainerById(id)
            containerTableQueries.deleteDashboardOneContainerById(id)
            containerTableQueries.deleteLearningCardContainerById(id)
            containerTableQueries.deleteLearningCardGroupBaseContainerById(id)
            containerTableQueries.deleteLearningCardGroupContainerById(id)
            containerTableQueries.deleteExamGroupContainerById(id)
            containerTableQueries.deletePaginationContainerById(id)
            containerTableQueries.deleteSignatureContainerById(id)
            containerTableQueries.deleteMenuContainerById(id)
            containerTableQueries.deleteTabContainerById(id)

            //clear related sub content
            //delete containerlinks
            contianer?.selfContainerLinkUUiD?.let {
                ContainerLinkPersistenceServiceImpl(database).delete(it)
            }
            contianer?.parentContainerLinkUUiD?.let {
                ContainerLinkPersistenceServiceImpl(database).delete(it)
            }
            contianer?.nextPageUUiD?.let {
                ContainerLinkPersistenceServiceImpl(database).delete(it)
            }
            contianer?.nextPageUUiD_2?.let {
                ContainerLinkPersistenceServiceImpl(database).delete(it)
            }
            contianer?.previousPageUUiD?.let {
                ContainerLinkPersistenceServiceImpl(database).delete(it)
            }
            contianer?.previousPageUUiD_2?.let {
                ContainerLinkPersistenceServiceImpl(database).delete(it)
            }
            contianer?.moreGroupsLinkUUiD?.let {
                ContainerLinkPersistenceServiceImpl(database).delete(it)
            }
            contianer?.moreOtherNewsUUiD?.let {
                ContainerLinkPersistenceServiceImpl(database).delete(it)
            }
            contianer?.morePinnedNewsUUiD?.let {
                ContainerLinkPersistenceServiceImpl(database).delete(it)
            }

            //delete tabItems
            TabItemPersistenceServiceImpl(database).delete(id)

            false
        } catch (e : Exception) {
            Napier.e(TAG, e)
            true
        }
    }

    /**
     * Stops at the first id whose delete reports failure and returns true; ids before it stay
     * deleted and later ones are not tried. An empty list returns false.
     */
    override fun delete(ids: List<String>): Boolean {
        ids.forEach {
            if (delete(it)) return true
        }
        return false
    }

    /**
     * Returns false on success and true after logging the exception, like the list overload.
     */
    fun save(model: Container): Boolean {
        return try {
            insertContainer(model)
            false
        } catch (e: Exception) {
            Napier.e(TAG, e)
            true
        }
    }

    /**
     * Kotlin resolves a one-argument save call to the overload above, which needs no default, so
     * this one runs only when a resultCode is passed.
     */
    fun save(model: Container, resultCode: Int = 0): Boolean {
        return try {
            insertContainer(model, resultCode)
            false
        } catch (e: Exception) {
            Napier.e(TAG, e)
            true
        }
    }
    /**
     * When there is no row, a NullPointerException is thrown and caught here. That exception and
     * any mapping failure are only logged, so onComplete is not called in those cases. When
     * loading succeeds, both branches pass the same mapped container to onComplete.
     */
    fun loadContainer(
        containerId: String,
        onComplete: (Container) -> Unit
    ) {
        try {
            val containers = containerTableQueries.selectById(containerId).executeAsOneOrNull()
                ?: throw NullPointerException("Cannot retrieve container with id: $containerId")
            val container = mapContainer(containers)
            if (containers.type == ContainerType.DTOBlockContainer) {
                (container as BlockContainer).let {
                    onComplete(container)
                }
            } else {
                onComplete(container)
            }
        } catch (e: Exception) {
            Napier.e(TAG, e)
        }
    }

    /**
     * Returns null both when no row exists and when an exception was caught and logged.
     */
    fun loadContainer(
        containerId: String,
        loadActionsAdditionally: Boolean = false
    ): Container? {
        return try {
            val containers = containerTableQueries.selectById(containerId).executeAsOneOrNull()
            if (containers != null) {
                val container = mapContainer(containers)
                if (containers.type == ContainerType.DTOBlockContainer) {
                    (container as BlockContainer).let {
                        // With the flag set, actions under the container id are loaded again
                        // through the shared service and passed to addActions, although
                        // mapContainer already loaded actions by that parent id; other types
                        // ignore the flag.
                        if (loadActionsAdditionally) {
                            // Load actions separately
                            val actions = actionPersistenceServiceImpl.loadActionsByParentId(containerId)
                            // Logs at debug level the action count before the extra actions are
                            // added, next to the count just loaded.
                            Napier.d(message = "Container has ${container.actions.size} actions, actions size ${actions.size}")
                            container.addActions(actions)
                        }
                    }
                }
                container
            } else {
                null
            }
        } catch (e: Exception) {
            Napier.e(TAG, e)
            null
        }
    }

    /**
     * Calls callback on the caller's thread with whether selectById finds a row.
     */
    fun checkContainerExistenceById(containerId: String, callback : (exists: Boolean) -> Unit) {
        if (containerTableQueries.selectById(containerId).executeAsOneOrNull() != null) callback(true) else callback(false)

    }


    /**
     * Same check as the callback overload, returned directly.
     */
    fun checkContainerExistenceById(containerId: String): Boolean {
        return if (containerTableQueries.selectById(containerId).executeAsOneOrNull() != null) true else false
    }

    /**
     * SQLDelight's executeAsOneOrNull throws when more than one row comes back, so two or more
     * user profile containers make this throw instead of calling back.
     */
    fun hasUserProfileContainer(callback: (exists: Boolean) -> Unit) {
        if (containerTableQueries.selectAllContainersByType(ContainerType.DTOUserProfileContainer).executeAsOneOrNull() != null) callback(true) else callback(false)
    }

    /**
     * executeAsOne throws when no user profile container exists, or when several do; a null
     * containerId_6 falls back to an empty string.
     */
    fun getUserProfileContainerId(): String {
        return containerTableQueries.selectAllContainersByType(ContainerType.DTOUserProfileContainer).executeAsOne().containerId_6 ?: ""
    }

    /**
     * Each emission runs the type query with executeAsOne, which throws when the id is absent, so
     * observing a missing or later deleted container ends the flow with that exception. wrap()
     * converts the Flow to the returned CFlow.
     */
    fun loadContainerTypeById(containerId: String): CFlow<ContainerType> {
        return containerTableQueries.selectContainerTypeById(containerId).toFlow().map {
            it.executeAsOne()
        }.wrap()
    }

    /**
     * Returns null when no container has this id.
     */
    fun loadContainerTypeByIdNoFlow(containerId: String): ContainerType? {
        return containerTableQueries.selectContainerTypeById(containerId).executeAsOneOrNull()
    }

    /**
     * Like observe, but limited to one type; each emission maps all matching rows again.
     */
    fun observeContainerByType(containerType: ContainerType): Flow<List<Container>> {
        return containerTableQueries.selectAllContainersByType(containerType).toFlow().map { query ->
            query.executeAsList().map { mapContainer(it) }
        }
    }

    /**
     * Chooses how to store a pagination container from whether a row exists and from the class of
     * its first item. With no stored row it only inserts. For menu items, strings or anything else
     * (including an empty list) it deletes and inserts again. Each such insert runs only when
     * delete returned false, meaning it succeeded.
     */
    fun <E> updatePaginationContainer(paginationContainer : PaginationContainer<E>) {
        val storedContainer =  database.containerTableQueries.selectById(paginationContainer.id).executeAsOneOrNull()
        if (storedContainer == null) {
            // The casts to Container here and below assume the pagination container is also a
            // Container.
            insertContainer(paginationContainer as Container)
        } else if (paginationContainer.items.firstOrNull() is MenuItem) {
            if (!delete(paginationContainer.id)) {
                insertContainer(paginationContainer as Container)
                // After the reinsert, each MenuItemImpl item is saved again under the container
                // id; other MenuItem kinds are skipped here.
                paginationContainer.items.forEach {
                    if ( it is MenuItemImpl ) {
                        MenuItemPersistenceServiceImpl(database).save(it, paginationContainer.id)
                    }
                }
            }

        } else if (paginationContainer.items.firstOrNull() is String) {
            // Shadows the raw row with the mapped container; it throws NoSuchElementException if
            // the row was deleted since the check above.
            val storedContainer = selectContainersById(paginationContainer.id)
            // Insert container in order to change all attributes
            if (storedContainer is PaginationContainerImpl) {
                // Combine items of stored and new container
                val lastItems = mutableListOf<Any?>()
                lastItems.addAll(storedContainer.items)
                lastItems.addAll((paginationContainer as PaginationContainerImpl).items)

                // Example: stored items [a, b] plus new items [c] give [a, b, c]. Every other
                // field comes from the stored container except nextPage, which takes the new
                // value, so previousPage stays as stored.
                val newContainer = storedContainer.copy(
                    items = lastItems,
                    nextPage = paginationContainer.nextPage)

                if (!delete(paginationContainer.id)) {
                    insertContainer(newContainer as Container)
                }

            }  else {
                // When the stored container did not map to PaginationContainerImpl, the new
                // container replaces it and no items are merged.
                if (!delete(paginationContainer.id)) {
                    insertContainer(paginationContainer as Container)
                }
            }
        } else {
            // Overwrite the container if its items are neither menu items nor strings
            if (!delete(paginationContainer.id)) {
                insertContainer(paginationContainer as Container)
            }
            // The container is still replaced before this error is logged. With an empty item
            // list, firstOrNull is null and the elvis gives Unit, so the message names Unit.
            Napier.e("The pagination item ${(paginationContainer.items.firstOrNull() ?: Unit)::class.simpleName} is currently not supported | Container was still updated")
        }
    }

    /**
     * Maps each tab item row under parentId and loads its link by a key built from the row's name
     * and ordinal. For example, name "home" with ordinal 2 gives "home:2". The !! throws when no
     * link is stored under that key, and the whole call fails.
     */
    fun loadTabLinksByParentId(parentId: String): List<TabItem> {
        return database.tabItemTableQueries.selectContainerLinkByParentId(parentId).executeAsList().map {
            TabItemMapper.mapTabItemTableToPoko(it,
                ContainerLinkPersistenceServiceImpl(database).loadByParentId("${it.name}:${it.ordinal}")!!
            )
        }
    }

    /**
     * Writes the shared base row first, then the row for the exact runtime class.
     */
    private fun insertLearningCardGroup(learningCardGroupContainer: LearningCardGroupBaseContainer) {
        database.containerTableQueries.insertLearningCardGroupBaseContainer(
            ContainerMapper.mapPokoLearningCardGroupToLearningCardGroupBaseTable(learningCardGroupContainer)
        )
        // KClass values are compared for equality, so a subclass of either class matches neither
        // branch and gets only the base row.
        when(learningCardGroupContainer::class) {
            LearningCardGroupContainer::class -> database.containerTableQueries.insertLearningCardGroupContainer(
                ContainerMapper.mapPokoLearningCardGroupToLearningCardGroupTable(learningCardGroupContainer as LearningCardGroupContainer)
            )
            ExamGroupContainer::class -> database.containerTableQueries.insertExamGroupContainer(
                ContainerMapper.mapPokoLearningCardGroupToExamGroupTable(learningCardGroupContainer as ExamGroupContainer)
            )
        }
    }

    /**
     * Only selectedTabOrdinal is taken from tabContainer; every other column comes from the stored
     * tab row, which is written back as a copy through insertTabContainer. Returns false after the
     * write, and true when no tab row exists for the id.
     */
    fun updateSelectedTabOrdinalForTabContainer(tabContainer: TabContainer): Boolean {
        val tabContainerToUpdate = database.containerTableQueries.selectTabContainerTableById(tabContainer.id).executeAsOneOrNull()
        if (tabContainerToUpdate != null) {
            database.containerTableQueries.insertTabContainer(
                tabContainerToUpdate.copy(
                    selectedTabOrdinal = tabContainer.selectedTabOrdinal
                )
            )
        } else {
            Napier.e("The container to update the selectedTabOrdinal on, does not exist!")
            return true
        }
        return false
    }

    /**
     * The data class copy leaves the caller's tabContainer unchanged; the copy with the new
     * ordinal goes to the overload above.
     */
    fun updateSelectedTabOrdinalForTabContainer(tabContainer: TabContainer, selectedTabOrdinal: Long): Boolean {
        val updatedTabContainer = tabContainer.copy(selectedTabOrdinal = selectedTabOrdinal)
        return updateSelectedTabOrdinalForTabContainer(updatedTabContainer)
    }

    /**
     * Does nothing when there is no master row for the id. Otherwise a copy of the stored row,
     * with only resultCode changed, goes back through insertMasterContainer, the same call
     * insertContainer uses.
     */
    fun updateResultCode(containerId : String, resultCode: Int) {
        database.containerTableQueries.selectContainerMasterById(containerId).executeAsOneOrNull()?.copy(
            resultCode = resultCode
        )?.let {
            database.containerTableQueries.insertMasterContainer(
                it
            )
        }
    }

}
