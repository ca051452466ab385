/*
 * Each container class defaults its type to its constant here, e.g. BlockContainer to
 * DTOBlockContainer. Renaming a constant changes the text it matches. A name not listed fails
 * decoding of the enum.
 */
package com.ixberia.cmf.mp.model.enums.content

import kotlinx.serialization.Serializable

/** The kinds of container the backend sends; the constant's name is the JSON value and the stored TEXT. */
@Serializable
enum class ContainerType {
    DTOBlockContainer,
    DTOActionContainer,
    DTOChatContainer,
    DTOSingleChatRoomContainer,
    DTOFeedbackContainer,
    DTOUserProfileContainer,
    DTOCreditCardContainer,
    DTOMenuContainer,
    DTOCalendarContainer,
    DTODashboardContainerGroupsAndNews,
    DTOTabContainer,
    DTOWebContainer,
    DTOLearningCardContainer,
    DTOLearningCardGroupContainer,
    DTOExamGroupContainer,
    DTOSignatureContainer,
    DTOPointOfInterestContainer,
    DTOUserOverviewContainer,
    DTOPaginationContainer,
    DTOEmptyContainer
}
