/*
 * Declares the container queries: a master table with one row per container and sixteen per-type
 * tables, each with its own insert, delete by id and delete all, plus lookups returning the master
 * row, the type alone, a tab row or the joined Containers row. Each joined select has a plain form
 * returning Containers and a generic form handing the same columns to a caller mapper. Because the
 * interface extends Transacter, a caller can wrap a master insert and its per-type insert, or a
 * run of deletes, in one transaction so that they commit or roll back together.
 */
package daldebex

import com.ixberia.cmf.mp.model.enums.content.ContainerType
import io.islandtime.ZonedDateTime
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ContainerTableQueries : Transacter {
  /**
   * Takes the master id, the value of the id column; per-type rows have their own delete calls
   * further down, each keyed by that table's own id column.
   */
  fun delteById(id: String)

  /**
   * Returns the joined row for one master id as a Query; executeAsOneOrNull gives null when no
   * container has that id, while executeAsOne throws.
   */
  fun selectById(id: String): Query<Containers>

  /**
   * The parameters follow the column order of Containers: first the master columns, then the
   * columns of each per-type table, nullable because of the left join. A mapper has to keep this
   * order.
   */
  fun <T : Any> selectById(id: String, mapper: (
    rowId: Long,
    contentVersion: Long,
    id: String,
    title: String?,
    subtitle: String?,
    type: ContainerType,
    resultCode: Int,
    selfContainerLinkUUiD: String?,
    parentContainerLinkUUiD: String?,
    rowId_1: Long?,
    containerId_1: String?,
    rowId_2: Long?,
    structureVersion: Long?,
    containerId_2: String?,
    rowId_5: Long?,
    uri: String?,
    ticketCategoryUri: String?,
    containerId_5: String?,
    rowId_3: Long?,
    containerId_3: String?,
    chatRoomsURL: String?,
    availableChatPartnersUrl: String?,
    newOneToOneChatroom: String?,
    rowId_4: Long?,
    containerId_4: String?,
    chatRoomURL: String?,
    rowId_6: Long?,
    retrieveUri: String?,
    dataUpdateUri: String?,
    pictureUpdateUri: String?,
    containerId_6: String?,
    rowId_7: Long?,
    creditToken: String?,
    creditTokenValidUnitl: Long?,
    creditTokenId: String?,
    creditValue: Double?,
    syncTimestamp: Long?,
    containerId_7: String?,
    logoResourceId: String?,
    rowId_8: Long?,
    containerId_8: String?,
    moreGroupsLinkUUiD: String?,
    morePinnedNewsUUiD: String?,
    moreOtherNewsUUiD: String?,
    rowId_9: Long?,
    upperMessage: String?,
    lowerMessage: String?,
    containerId_9: String?,
    rowId_10: Long?,
    filterInfoIds: List<String>?,
    searchFilterInfoId: String?,
    containerId_10: String?,
    nextPageUUiD: String?,
    previousPageUUiD: String?,
    rowId_11: Long?,
    questionText: String?,
    questionResourceId: String?,
    explanationText: String?,
    explanationResourceIds: List<String>?,
    consecutiveCorrectCount: Int?,
    containerId_11: String?,
    rowId_12: Long?,
    waitingTimeBefore: Long?,
    finishedAt: ZonedDateTime?,
    signatureIsRequired: Boolean?,
    signatureIsGiven: Boolean?,
    unlockedAt: ZonedDateTime?,
    message: String?,
    learningGroupContainerId: String?,
    rowId_13: Long?,
    consecutiveCorrectCountToBeLearned: Int?,
    containerId_13: String?,
    rowId_14: Long?,
    maxAttempts: Int?,
    attemptCount: Int?,
    percentageNeededToPass: Float?,
    timeLimitPerQuestion: Long?,
    containerId_14: String?,
    rowId_15: Long?,
    selectedTabOrdinal: Long?,
    containerId_15: String?,
    rowId_16: Long?,
    items: List<String>?,
    containerId_16: String?,
    nextPageUUiD_2: String?,
    previousPageUUiD_2: String?
  ) -> T): Query<T>

  /**
   * Lists every container with the same column layout as selectById; executeAsList yields an empty
   * list when there are no master rows.
   */
  fun selectAllContainers(): Query<Containers>

  /**
   * The number suffixes in rowId_N and containerId_N name the per-type group, and the groups run
   * 1, 2, 5, 3, 4 and then 6 to 16, so a mapper whose parameters are written in numeric order
   * would receive the feedback columns in the chat slots.
   */
  fun <T : Any> selectAllContainers(mapper: (
    rowId: Long,
    contentVersion: Long,
    id: String,
    title: String?,
    subtitle: String?,
    type: ContainerType,
    resultCode: Int,
    selfContainerLinkUUiD: String?,
    parentContainerLinkUUiD: String?,
    rowId_1: Long?,
    containerId_1: String?,
    rowId_2: Long?,
    structureVersion: Long?,
    containerId_2: String?,
    rowId_5: Long?,
    uri: String?,
    ticketCategoryUri: String?,
    containerId_5: String?,
    rowId_3: Long?,
    containerId_3: String?,
    chatRoomsURL: String?,
    availableChatPartnersUrl: String?,
    newOneToOneChatroom: String?,
    rowId_4: Long?,
    containerId_4: String?,
    chatRoomURL: String?,
    rowId_6: Long?,
    retrieveUri: String?,
    dataUpdateUri: String?,
    pictureUpdateUri: String?,
    containerId_6: String?,
    rowId_7: Long?,
    creditToken: String?,
    creditTokenValidUnitl: Long?,
    creditTokenId: String?,
    creditValue: Double?,
    syncTimestamp: Long?,
    containerId_7: String?,
    logoResourceId: String?,
    rowId_8: Long?,
    containerId_8: String?,
    moreGroupsLinkUUiD: String?,
    morePinnedNewsUUiD: String?,
    moreOtherNewsUUiD: String?,
    rowId_9: Long?,
    upperMessage: String?,
    lowerMessage: String?,
    containerId_9: String?,
    rowId_10: Long?,
    filterInfoIds: List<String>?,
    searchFilterInfoId: String?,
    containerId_10: String?,
    nextPageUUiD: String?,
    previousPageUUiD: String?,
    rowId_11: Long?,
    questionText: String?,
    questionResourceId: String?,
    explanationText: String?,
    explanationResourceIds: List<String>?,
    consecutiveCorrectCount: Int?,
    containerId_11: String?,
    rowId_12: Long?,
    waitingTimeBefore: Long?,
    finishedAt: ZonedDateTime?,
    signatureIsRequired: Boolean?,
    signatureIsGiven: Boolean?,
    unlockedAt: ZonedDateTime?,
    message: String?,
    learningGroupContainerId: String?,
    rowId_13: Long?,
    consecutiveCorrectCountToBeLearned: Int?,
    containerId_13: String?,
    rowId_14: Long?,
    maxAttempts: Int?,
    attemptCount: Int?,
    percentageNeededToPass: Float?,
    timeLimitPerQuestion: Long?,
    containerId_14: String?,
    rowId_15: Long?,
    selectedTabOrdinal: Long?,
    containerId_15: String?,
    rowId_16: Long?,
    items: List<String>?,
    containerId_16: String?,
    nextPageUUiD_2: String?,
    previousPageUUiD_2: String?
  ) -> T): Query<T>

  /**
   * Takes no type argument, so the subset it returns is fixed by the query itself;
   * selectAllContainersByType lets the caller choose a type at run time.
   */
  fun selectAllChatContainers(): Query<Containers>

  /**
   * nextPageUUiD and previousPageUUiD belong to the rowId_10 group, the table cleared by
   * deleteMenuContainerById, and the _2 pair belongs to the rowId_16 group, cleared by
   * deletePaginationContainerById; both pairs are bound by position, not by name.
   */
  fun <T : Any> selectAllChatContainers(mapper: (
    rowId: Long,
    contentVersion: Long,
    id: String,
    title: String?,
    subtitle: String?,
    type: ContainerType,
    resultCode: Int,
    selfContainerLinkUUiD: String?,
    parentContainerLinkUUiD: String?,
    rowId_1: Long?,
    containerId_1: String?,
    rowId_2: Long?,
    structureVersion: Long?,
    containerId_2: String?,
    rowId_5: Long?,
    uri: String?,
    ticketCategoryUri: String?,
    containerId_5: String?,
    rowId_3: Long?,
    containerId_3: String?,
    chatRoomsURL: String?,
    availableChatPartnersUrl: String?,
    newOneToOneChatroom: String?,
    rowId_4: Long?,
    containerId_4: String?,
    chatRoomURL: String?,
    rowId_6: Long?,
    retrieveUri: String?,
    dataUpdateUri: String?,
    pictureUpdateUri: String?,
    containerId_6: String?,
    rowId_7: Long?,
    creditToken: String?,
    creditTokenValidUnitl: Long?,
    creditTokenId: String?,
    creditValue: Double?,
    syncTimestamp: Long?,
    containerId_7: String?,
    logoResourceId: String?,
    rowId_8: Long?,
    containerId_8: String?,
    moreGroupsLinkUUiD: String?,
    morePinnedNewsUUiD: String?,
    moreOtherNewsUUiD: String?,
    rowId_9: Long?,
    upperMessage: String?,
    lowerMessage: String?,
    containerId_9: String?,
    rowId_10: Long?,
    filterInfoIds: List<String>?,
    searchFilterInfoId: String?,
    containerId_10: String?,
    nextPageUUiD: String?,
    previousPageUUiD: String?,
    rowId_11: Long?,
    questionText: String?,
    questionResourceId: String?,
    explanationText: String?,
    explanationResourceIds: List<String>?,
    consecutiveCorrectCount: Int?,
    containerId_11: String?,
    rowId_12: Long?,
    waitingTimeBefore: Long?,
    finishedAt: ZonedDateTime?,
    signatureIsRequired: Boolean?,
    signatureIsGiven: Boolean?,
    unlockedAt: ZonedDateTime?,
    message: String?,
    learningGroupContainerId: String?,
    rowId_13: Long?,
    consecutiveCorrectCountToBeLearned: Int?,
    containerId_13: String?,
    rowId_14: Long?,
    maxAttempts: Int?,
    attemptCount: Int?,
    percentageNeededToPass: Float?,
    timeLimitPerQuestion: Long?,
    containerId_14: String?,
    rowId_15: Long?,
    selectedTabOrdinal: Long?,
    containerId_15: String?,
    rowId_16: Long?,
    items: List<String>?,
    containerId_16: String?,
    nextPageUUiD_2: String?,
    previousPageUUiD_2: String?
  ) -> T): Query<T>

  /**
   * Filters on the master type column; the ContainerType argument is turned into its stored String
   * form, and a type that no container has gives an empty result.
   */
  fun selectAllContainersByType(type: ContainerType): Query<Containers>

  /**
   * finishedAt and unlockedAt arrive as ZonedDateTime, and filterInfoIds, explanationResourceIds
   * and items arrive as List<String>, so these columns are converted before they reach the mapper.
   */
  fun <T : Any> selectAllContainersByType(type: ContainerType, mapper: (
    rowId: Long,
    contentVersion: Long,
    id: String,
    title: String?,
    subtitle: String?,
    type: ContainerType,
    resultCode: Int,
    selfContainerLinkUUiD: String?,
    parentContainerLinkUUiD: String?,
    rowId_1: Long?,
    containerId_1: String?,
    rowId_2: Long?,
    structureVersion: Long?,
    containerId_2: String?,
    rowId_5: Long?,
    uri: String?,
    ticketCategoryUri: String?,
    containerId_5: String?,
    rowId_3: Long?,
    containerId_3: String?,
    chatRoomsURL: String?,
    availableChatPartnersUrl: String?,
    newOneToOneChatroom: String?,
    rowId_4: Long?,
    containerId_4: String?,
    chatRoomURL: String?,
    rowId_6: Long?,
    retrieveUri: String?,
    dataUpdateUri: String?,
    pictureUpdateUri: String?,
    containerId_6: String?,
    rowId_7: Long?,
    creditToken: String?,
    creditTokenValidUnitl: Long?,
    creditTokenId: String?,
    creditValue: Double?,
    syncTimestamp: Long?,
    containerId_7: String?,
    logoResourceId: String?,
    rowId_8: Long?,
    containerId_8: String?,
    moreGroupsLinkUUiD: String?,
    morePinnedNewsUUiD: String?,
    moreOtherNewsUUiD: String?,
    rowId_9: Long?,
    upperMessage: String?,
    lowerMessage: String?,
    containerId_9: String?,
    rowId_10: Long?,
    filterInfoIds: List<String>?,
    searchFilterInfoId: String?,
    containerId_10: String?,
    nextPageUUiD: String?,
    previousPageUUiD: String?,
    rowId_11: Long?,
    questionText: String?,
    questionResourceId: String?,
    explanationText: String?,
    explanationResourceIds: List<String>?,
    consecutiveCorrectCount: Int?,
    containerId_11: String?,
    rowId_12: Long?,
    waitingTimeBefore: Long?,
    finishedAt: ZonedDateTime?,
    signatureIsRequired: Boolean?,
    signatureIsGiven: Boolean?,
    unlockedAt: ZonedDateTime?,
    message: String?,
    learningGroupContainerId: String?,
    rowId_13: Long?,
    consecutiveCorrectCountToBeLearned: Int?,
    containerId_13: String?,
    rowId_14: Long?,
    maxAttempts: Int?,
    attemptCount: Int?,
    percentageNeededToPass: Float?,
    timeLimitPerQuestion: Long?,
    containerId_14: String?,
    rowId_15: Long?,
    selectedTabOrdinal: Long?,
    containerId_15: String?,
    rowId_16: Long?,
    items: List<String>?,
    containerId_16: String?,
    nextPageUUiD_2: String?,
    previousPageUUiD_2: String?
  ) -> T): Query<T>

  /**
   * Reads only the type of one container, already decoded to ContainerType, which is enough to
   * choose the matching per-type insert or delete without loading the joined row.
   */
  fun selectContainerTypeById(id: String): Query<ContainerType>

  /**
   * Returns only the master row for one id, with the same fields as ContainerMasterTable.
   */
  fun selectContainerMasterById(id: String): Query<ContainerMasterTable>

  /**
   * The nine master columns in ContainerMasterTable order; none of the per-type columns appear
   * here.
   */
  fun <T : Any> selectContainerMasterById(id: String, mapper: (
    rowId: Long,
    contentVersion: Long,
    id: String,
    title: String?,
    subtitle: String?,
    type: ContainerType,
    resultCode: Int,
    selfContainerLinkUUiD: String?,
    parentContainerLinkUUiD: String?
  ) -> T): Query<T>

  /**
   * Reads the tab table directly; the parameter is named after that table's id column,
   * containerId_15, which the joined selects expose under the same name.
   */
  fun selectTabContainerTableById(containerId_15: String): Query<TabContainerTable>

  /**
   * Here rowId_15, selectedTabOrdinal and containerId_15 are non-null, whereas the joined selects
   * give them as nullable, so reading the tab table directly needs no null checks.
   */
  fun <T : Any> selectTabContainerTableById(containerId_15: String, mapper: (
    rowId_15: Long,
    selectedTabOrdinal: Long,
    containerId_15: String
  ) -> T): Query<T>

  /**
   * Writes the master row only; a container's per-type data goes in through one of the inserts
   * below, and putting both inside a transaction keeps a failure from leaving only one of them.
   */
  fun insertMasterContainer(containerMasterTable: ContainerMasterTable)

  /**
   * Each insert from here on writes one row of one per-type table from the matching data class;
   * its containerId_N value is the same value that the matching delete by id takes.
   */
  fun insertSingleChatRoomContainerTable(singleChatRoomContainerTable: SingleChatRoomContainerTable)

  /**
   * Block rows form the rowId_2 group of the joined selects, with structureVersion as their only
   * extra column.
   */
  fun insertBlockContainerTable(blockContainerTable: BlockContainerTable)

  /**
   * Chat rows form the rowId_3 group, carrying chatRoomsURL, availableChatPartnersUrl and
   * newOneToOneChatroom.
   */
  fun insertChatContainerTable(chatContainerTable: ChatContainerTable)

  fun insertTabContainer(tabContainerTable: TabContainerTable)

  /**
   * Pagination rows form the rowId_16 group: items as List<String> plus the _2 pair of page UUIDs.
   */
  fun insertPaginationContainer(paginationContainerTable: PaginationContainerTable)

  /**
   * Menu rows form the rowId_10 group, with filterInfoIds as List<String> and searchFilterInfoId.
   */
  fun insertMenuContainer(menuContainerTable: MenuContainerTable)

  /**
   * Feedback rows form the rowId_5 group, which the joined selects place before the chat group.
   */
  fun insertFeedbackContainer(feedbackContainerTable: FeedbackContainerTable)

  /**
   * Signature rows form the rowId_9 group, holding upperMessage and lowerMessage.
   */
  fun insertSignatureContainer(signatureContainerTable: SignatureContainerTable)

  /**
   * Group base rows form the rowId_12 group, whose finishedAt and unlockedAt are ZonedDateTime and
   * whose signature flags are Boolean.
   */
  fun insertLearningCardGroupBaseContainer(learningCardGroupBaseContainerTable: LearningCardGroupBaseContainerTable)

  fun insertLearningCardGroupContainer(learningCardGroupContainerTable: LearningCardGroupContainerTable)

  /**
   * Learning card rows form the rowId_11 group; consecutiveCorrectCount is an Int there, as is
   * consecutiveCorrectCountToBeLearned in the rowId_13 group.
   */
  fun insertLearningCardContainer(learningCardContainerTable: LearningCardContainerTable)

  /**
   * Exam group rows form the rowId_14 group; percentageNeededToPass is a Float and
   * timeLimitPerQuestion a Long.
   */
  fun insertExamGroupContainer(examGroupContainerTable: ExamGroupContainerTable)

  fun insertActionContainer(actionContainerTable: ActionContainerTable)

  /**
   * Takes DahboardOneContainerTable, whose rowId_8 and containerId_8 fields are the rowId_8 group
   * of the joined selects.
   */
  fun insertDashboardOneContainer(dahboardOneContainerTable: DahboardOneContainerTable)

  fun insertUserProfileContainer(userProfileContainerTable: UserProfileContainerTable)

  /**
   * Credit card rows form the rowId_7 group, where creditTokenValidUnitl and syncTimestamp are
   * plain Long values, not ZonedDateTime.
   */
  fun insertCreditCardContainer(creditCardContainerTable: CreditCardContainerTable)

  /**
   * Each delete by id takes the value of that table's own id column, named with the same suffix as
   * in the joined selects, for example containerId_2 for the block table.
   */
  fun deleteBlockContainerById(containerId_2: String)

  fun deleteChatContainerById(containerId_3: String)

  fun deleteFeedbackContainerById(containerId_5: String)

  fun deleteSingleChatroomContainerById(containerId_4: String)

  fun deleteUserProfileContainerById(containerId_6: String)

  fun deleteCreditCardContainerById(containerId_7: String)

  fun deleteDashboardOneContainerById(containerId_8: String)

  fun deleteSignatureContainerById(containerId_9: String)

  fun deleteMenuContainerById(containerId_10: String)

  fun deleteLearningCardContainerById(containerId_11: String)

  /**
   * The group base table has no containerId_12; its key is learningGroupContainerId, the last
   * column of the rowId_12 group in the joined selects.
   */
  fun deleteLearningCardGroupBaseContainerById(learningGroupContainerId: String)

  fun deleteLearningCardGroupContainerById(containerId_13: String)

  fun deleteExamGroupContainerById(containerId_14: String)

  /**
   * The action table is the rowId_1 group, the first per-type group in the joined column order.
   */
  fun deleteActionContainerById(containerId_1: String)

  fun deleteTabContainerById(containerId_15: String)

  fun deletePaginationContainerById(containerId_16: String)

  /**
   * Each delete all clears one table with no filter; emptying all container data takes all sixteen
   * of them plus deleteAllMaster.
   */
  fun deleteAllLearningCardGroupBaseContainers()

  fun deleteAllLearningCardGroupContainers()

  fun deleteAllLearningCardContainers()

  fun deleteAllExamGroupContainers()

  fun deleteAllTabContainers()

  fun deleteAllPaginationContainers()

  fun deleteAllAction()

  fun deleteAllChat()

  fun deleteAllFeedback()

  fun deleteAllSingleRoomChat()

  fun deleteAllBlock()

  fun deleteAllDashboardOneContainer()

  fun deleteAllCreditCardContainer()

  fun deleteAllUserProfile()

  fun deleteAllSignatureContainer()

  fun deleteAllMenuContainer()

  fun deleteAllMaster()

  /**
   * Generates a Query which returns the rowId of the last row inserted
   */
  fun lastInsertedRowId(): Query<Long>
}
