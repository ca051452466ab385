/*
 * Translates between container models and their database rows in both directions and touches no
 * database itself. Writing splits a container into a ContainerMasterTable row with the shared
 * fields and a row in its type's own table that carries the same container id. Reading works from
 * one Containers row that already holds the shared and type fields together. Everything stored
 * apart, such as links, actions, blocks, items, resources, users and filters, has to be loaded by
 * the caller and passed in.
 */
package com.ixberia.cmf.mp.business.persistence.mapper

import com.ixberia.cmf.mp.model.content.action.BaseAction
import com.ixberia.cmf.mp.model.content.action.base.WebAction
import com.ixberia.cmf.mp.model.content.action.http.ContainerAction
import com.ixberia.cmf.mp.model.content.action.http.RestAction
import com.ixberia.cmf.mp.model.content.action.http.ScanAction
import com.ixberia.cmf.mp.model.content.block.Block
import com.ixberia.cmf.mp.model.content.block.menu.MenuItem
import com.ixberia.cmf.mp.model.content.block.menu.MenuItemImpl
import com.ixberia.cmf.mp.model.content.block.menu.PointOfInterestItem
import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.content.container.LearningCardGroupBaseContainer
import com.ixberia.cmf.mp.model.content.container.impl.*
import com.ixberia.cmf.mp.model.content.filter.FilterInfo
import com.ixberia.cmf.mp.model.content.learning.AnswerOption
import com.ixberia.cmf.mp.model.content.user.User
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.resource.LeafResource
import com.ixberia.cmf.mp.model.structure.ContainerLink
import com.ixberia.cmf.mp.model.structure.TabItem
import daldebex.*

/**
 * Containers to their table rows (links by uuidReference, resources by resourceId; row ids are
 * left at 0) and back from a Containers row plus the children the services loaded.
 */
object ContainerMapper {
    // resultCode comes from the caller, not from the container. Only each link's uuidReference is
    // kept, and a null link leaves its column null; the link rows themselves are not written here,
    // so they have to be saved separately for a load to find them.
    fun mapPOKOContainerToContainerMasterTable(container: Container, resultCode: Int) = with(container) {
        ContainerMasterTable(0, contentVersion, id, title, subtitle, type, resultCode,
            selfContainerLink?.uuidReference, parentContainerLink?.uuidReference)
    }

    // The row keeps only the structure version; blocks and actions are not part of it and come
    // back as arguments of mapBlockContainerToPoko.
    fun mapPOKOBlockContainerToBlockContainerTable(container: BlockContainer) =
        BlockContainerTable(0, container.structureVersion, container.id)

    // Holds nothing but the id; the container's action is not part of this row.
    fun mapPOKOActionContainerToActionContainerTable(container: ActionContainer) = ActionContainerTable(0, container.id)

    // Only the two URLs and newOneToOneChatroom are stored, and mapChatContainerToPoko reads them
    // back under the same names.
    fun mapPOKOChatContainerToChatContainerTable(container: ChatContainer) = with(container) {
        ChatContainerTable(0, id, chatRoomsURL, availableChatPartnersUrl, newOneToOneChatroom)
    }

    fun mapPOKOChatContainerToSingleChatRoomContainerTable(container: SingleChatRoomContainer) =
        SingleChatRoomContainerTable(0, container.id, container.chatRoomURL)

    // Here the id follows the URIs. Each row type places the container id at its own position, so
    // the argument order has to match the row class.
    fun mapPOKOFeedbackContainerToFeedbackContainerTable(container: FeedbackContainer) =
        FeedbackContainerTable(0, container.uri, container.ticketCategoryUri, container.id)

    fun mapPOKOUserProfileContainerToUserProfileContainerTable(container: UserProfileContainer) = with(container) {
        UserProfileContainerTable(0, retrieveUri, dataUpdateUri, pictureUpdateUri, id)
    }

    // The logo shrinks to its resourceId, or null without a logo, and the resource itself is not
    // written here. The transaction and scan actions are not part of this row either.
    fun mapPOKOCreditCardContainerToCreditCardContainerTable(container: CreditCardContainer) = with(container) {
        CreditCardContainerTable(0, creditToken, creditTokenValidUntil, creditTokenId, creditValue, syncTimestamp, id,
            logo?.resourceId)
    }

    // Filter infos shrink to their ids, and a null set stays null. The paging links shrink to
    // their uuidReferences. Menu items and actions are not in this row, and the generic item type
    // plays no part.
    fun mapPOKOMenuContainerToMenuContainerTable(container: MenuContainer<*>) = with(container) {
        MenuContainerTable(0, filterInfos?.map { it.id }, searchFilterInfoId, id, nextPage?.uuidReference,
            previousPage?.uuidReference)
    }

    // Keeps only the three more-links as uuidReferences; the group and news lists come back to
    // mapDashboardContainerGroupsAndNewsToPoko as separate arguments.
    fun mapPOKODashboardOneContainerToDashboardOneContainerTable(container: DashboardContainerGroupsAndNews) = with(container) {
        DahboardOneContainerTable(0, id, moreGroupsLink?.uuidReference, morePinnedNews?.uuidReference,
            moreOtherNews?.uuidReference)
    }

    // Only the selected ordinal is kept; the tab items are not part of the row.
    fun mapPokoTabContainerToTable(container: TabContainer) = TabContainerTable(0, container.selectedTabOrdinal, container.id)

    // Resources shrink to resourceIds: the question's id is null when it has no resource, and the
    // explanation list keeps its order, one id per resource.
    fun mapPokoLearningCardContainerToTable(container: LearningCardContainer) = with(container) {
        LearningCardContainerTable(0, questionText, questionResource?.resourceId, explanationText,
            explanationResources.map { it.resourceId }, consecutiveCorrectCount, id)
    }

    fun mapPOKOContainerToSignatureContainerTable(container: SignatureContainer) =
        SignatureContainerTable(0, container.upperMessage, container.lowerMessage, container.id)

    // Each item is written as its toString() text, and both paging links as uuidReferences.
    fun mapPOKOPaginationContainerToTable(container: PaginationContainerImpl) = with(container) {
        PaginationContainerTable(0, items.map { it.toString() }, id, nextPage?.uuidReference, previousPage?.uuidReference)
    }

    // Holds the fields that mapLearningCardGroupContainerToPoko and
    // mapLearningExamGroupContainerToPoko both read back: timing, signature state and message.
    fun mapPokoLearningCardGroupToLearningCardGroupBaseTable(container: LearningCardGroupBaseContainer) = with(container) {
        LearningCardGroupBaseContainerTable(0, waitingTimeBefore, finishedAt, signatureIsRequired, signatureIsGiven,
            unlockedAt, message, id)
    }

    fun mapPokoLearningCardGroupToLearningCardGroupTable(container: LearningCardGroupContainer) =
        LearningCardGroupContainerTable(0, container.consecutiveCorrectCountToBeLearned, container.id)

    // Only the exam's own limits are written here; the shared group fields go to the base row
    // above.
    fun mapPokoLearningCardGroupToExamGroupTable(container: ExamGroupContainer) = with(container) {
        ExamGroupContainerTable(0, maxAttempts, attemptCount, percentageNeededToPass, timeLimitPerQuestion, id)
    }

    // Nothing is sorted or filtered here: blocks and actions reach the model in the order the
    // caller passes them.
    fun mapBlockContainerToPoko(
        blockContainerTable: Containers, actions: List<BaseAction>, blocks: List<Block>,
        selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?,
    ) = with(blockContainerTable) {
        // parentContainerLink goes in the position before selfContainerLink, the reverse of this
        // method's parameter order. The same holds in every mapper below except
        // mapLearningCardContainerToPoko, which names its arguments.
        BlockContainer(contentVersion, id, title, subtitle, type, blocks, actions, structureVersion,
            parentContainerLink, selfContainerLink)
    }

    fun mapActionContainerToPoko(
        actionContainerTable: Containers, action: BaseAction?, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?,
    ) = with(actionContainerTable) {
        // A null action passes through unchanged.
        ActionContainer(contentVersion, id, title, subtitle, type, action, parentContainerLink, selfContainerLink)
    }

    fun mapChatContainerToPoko(containerTable: Containers, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?) =
        with(containerTable) {
            ChatContainer(contentVersion, id, title, subtitle, type, chatRoomsURL, availableChatPartnersUrl,
                newOneToOneChatroom, parentContainerLink, selfContainerLink)
        }

    fun mapFeedbackContainerToPoko(containerTable: Containers, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?) =
        with(containerTable) {
            FeedbackContainer(contentVersion, id, title, subtitle, type, uri, ticketCategoryUri, parentContainerLink,
                selfContainerLink)
        }

    fun mapSingleChatRoomContainerToPoko(containerTable: Containers, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?) =
        with(containerTable) {
            SingleChatRoomContainer(contentVersion, id, title, subtitle, type, chatRoomURL, parentContainerLink,
                selfContainerLink)
        }

    fun mapUserProfileContainerToPoko(
        userProfileContainerTable: Containers, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?,
    ) = with(userProfileContainerTable) {
        UserProfileContainer(contentVersion, id, title, subtitle, type, retrieveUri, dataUpdateUri, pictureUpdateUri,
            parentContainerLink, selfContainerLink)
    }

    /** A DTOCalendarContainer row becomes a CalendarContainer, any other a MenuContainerImpl. */
    fun mapMenuContainerToPoko(
        menuContainerTable: Containers, menuItems: List<MenuItem>, actions: List<BaseAction>, filterInfos: Set<FilterInfo>,
        searchFilterInfo: FilterInfo?, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?,
        previousPage: ContainerLink?, nextPage: ContainerLink?,
    ): Container = with(menuContainerTable) {
        // Only the exact type DTOCalendarContainer picks CalendarContainer. Both constructors
        // receive identical arguments, with nextPage before previousPage. Actions are turned into
        // a set, so equal actions collapse into one. searchFilterInfoId and filterInfoIds come
        // from the row, next to the loaded filter objects.
        if (type == ContainerType.DTOCalendarContainer) {
            CalendarContainer(contentVersion, id, title, subtitle, type, menuItems, nextPage, previousPage,
                parentContainerLink, selfContainerLink, actions.toSet(), filterInfos, searchFilterInfo,
                searchFilterInfoId, filterInfoIds)
        } else {
            MenuContainerImpl(contentVersion, id, title, subtitle, type, menuItems, nextPage, previousPage,
                parentContainerLink, selfContainerLink, actions.toSet(), filterInfos, searchFilterInfo,
                searchFilterInfoId, filterInfoIds)
        }
    }

    fun mapDashboardContainerGroupsAndNewsToPoko(
        dashboardOneTable: Containers, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?,
        moreGroupsLink: ContainerLink?, morePinnedNews: ContainerLink?, moreOtherNews: ContainerLink?,
        groups: List<MenuItemImpl>, pinnedNews: List<MenuItemImpl>, otherNews: List<MenuItemImpl>,
    ) = with(dashboardOneTable) {
        // Groups, pinned news and other news arrive as three separate lists, each followed later
        // by its own more-link.
        DashboardContainerGroupsAndNews(contentVersion, id, title, subtitle, type, groups, pinnedNews, otherNews,
            moreGroupsLink, morePinnedNews, moreOtherNews, parentContainerLink, selfContainerLink)
    }

    fun mapTabContainerToPoko(
        containerTable: Containers, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?, tabItems: List<TabItem>,
    ) = with(containerTable) {
        // A null selectedTabOrdinal reads as 0.
        TabContainer(contentVersion, id, title, subtitle, type, tabItems, selectedTabOrdinal ?: 0, parentContainerLink,
            selfContainerLink)
    }

    fun mapEmptyContainerToPoko(containerTable: Containers, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?) =
        with(containerTable) { EmptyContainer(contentVersion, id, title, subtitle, type, parentContainerLink, selfContainerLink) }

    fun mapCreditCardContainerTableToPoko(
        creditCardContainer: Containers, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?,
        transactionAction: ContainerAction, scanTransferAction: ScanAction?, logo: LeafResource?,
    ) = with(creditCardContainer) {
        // transactionAction must be present, while scanTransferAction and logo may be null; the
        // token fields come straight from the row.
        CreditCardContainer(contentVersion, id, title, subtitle, type, transactionAction, scanTransferAction, syncTimestamp,
            logo, creditToken, creditTokenValidUnitl, creditTokenId, creditValue, parentContainerLink, selfContainerLink)
    }

    fun mapWebContainerToPoko(
        webContainer: Containers, webAction: WebAction, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?,
    ) = with(webContainer) {
        // The web action is required; the row supplies only the shared fields.
        WebContainer(contentVersion, id, title, subtitle, type, webAction, parentContainerLink, selfContainerLink)
    }

    fun mapLearningCardContainerToPoko(
        learningCardContainer: Containers, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?,
        answerAction: RestAction?, nextContainerAction: ContainerAction?, questionResource: LeafResource?,
        explanationResources: List<LeafResource>, answerOptions: List<AnswerOption>,
    ) = with(learningCardContainer) {
        // Null row values get defaults: questionText becomes "" and consecutiveCorrectCount
        // becomes 0. explanationText, answerAction and nextContainerAction stay null when absent,
        // and answer options keep the caller's order.
        LearningCardContainer(contentVersion, id, title, subtitle, type, questionText ?: "", questionResource,
            answerOptions, explanationText = explanationText, explanationResources = explanationResources,
            consecutiveCorrectCount = consecutiveCorrectCount ?: 0, answerAction = answerAction,
            nextContainerAction = nextContainerAction, parentContainerLink = parentContainerLink,
            selfContainerLink = selfContainerLink)
    }

    fun mapLearningCardGroupContainerToPoko(
        learningCardGroupContainer: Containers, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?,
        startLearningCardGroupAction: ContainerAction?,
    ) = with(learningCardGroupContainer) {
        // Missing columns read as defaults: both signature flags become false and
        // consecutiveCorrectCountToBeLearned becomes 0. waitingTimeBefore, finishedAt, unlockedAt
        // and message stay as stored, nulls included.
        LearningCardGroupContainer(contentVersion, id, title, subtitle, type, startLearningCardGroupAction, waitingTimeBefore,
            finishedAt, signatureIsRequired ?: false, signatureIsGiven ?: false, unlockedAt, message,
            consecutiveCorrectCountToBeLearned ?: 0, parentContainerLink, selfContainerLink)
    }

    fun mapLearningExamGroupContainerToPoko(
        examGroupContainer: Containers, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?,
        startLearningCardGroupAction: ContainerAction?,
    ) = with(examGroupContainer) {
        // Uses the same defaults as the group mapper, and also reads maxAttempts and attemptCount
        // as 0 and percentageNeededToPass as 0f, while timeLimitPerQuestion stays null. For
        // example, a row with all four null gives 0, 0, 0f and null.
        ExamGroupContainer(contentVersion, id, title, subtitle, type, startLearningCardGroupAction, waitingTimeBefore,
            finishedAt, signatureIsRequired ?: false, signatureIsGiven ?: false, unlockedAt, message, maxAttempts ?: 0,
            attemptCount ?: 0, percentageNeededToPass ?: 0f, timeLimitPerQuestion, parentContainerLink, selfContainerLink)
    }

    fun mapSignatureContainerTableToPoko(
        signatureContainer: Containers, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?,
        sendSignatureAction: ContainerAction,
    ) = with(signatureContainer) {
        // sendSignatureAction is required; the two messages come straight from the row.
        SignatureContainer(contentVersion, id, title, subtitle, type, sendSignatureAction, upperMessage, lowerMessage,
            parentContainerLink, selfContainerLink)
    }

    fun mapPointOfInterestContainerTableToPoko(
        pointOfInterestContainer: Containers, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?,
        pointOfInterestItems: List<PointOfInterestItem>,
    ) = with(pointOfInterestContainer) {
        // The point-of-interest items are passed in whole; the row adds only the shared fields.
        PointOfInterestContainer(contentVersion, id, title, subtitle, type, pointOfInterestItems, parentContainerLink,
            selfContainerLink)
    }

    fun mapUserOverviewContainerToPoko(
        containerTable: Containers, items: List<User>, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?,
        previousPage: ContainerLink?, nextPage: ContainerLink?,
    ) = with(containerTable) {
        // The users arrive in the caller's order, and as in the menu mappers nextPage is passed
        // ahead of previousPage.
        UserOverviewContainer(contentVersion, id, title, subtitle, type, items, nextPage, previousPage, parentContainerLink,
            selfContainerLink)
    }

    fun mapPaginationContainerToPoko(
        paginationContainerTable: Containers, selfContainerLink: ContainerLink?, parentContainerLink: ContainerLink?,
        previousPage: ContainerLink?, nextPage: ContainerLink?,
    ) = with(paginationContainerTable) {
        // A null items column becomes an empty list, so a page with no stored items still maps.
        PaginationContainerImpl(contentVersion, id, title, subtitle, type, items.orEmpty(), nextPage, previousPage,
            parentContainerLink, selfContainerLink)
    }
}
