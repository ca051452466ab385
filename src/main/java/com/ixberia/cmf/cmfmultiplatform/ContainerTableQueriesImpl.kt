/*
 * Runs container reads and writes through the SQLDelight driver. Each select returns a Query whose
 * class binds its parameters and runs the SQL on every execution, and whose constructor ties it to
 * one listener list kept as a field here. Each write is one REPLACE or DELETE on a single table,
 * followed by notifyQueries with the lists of the selects that read that table.
 * database.containerTableQueries is this object when CMFDatabaseImpl built it, so the lists
 * reached are these ones. No statement touches two tables, so keeping a master row and its
 * per-type row in step is up to the caller.
 */
package com.ixberia.cmf.cmfmultiplatform

import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import daldebex.ActionContainerTable
import daldebex.BlockContainerTable
import daldebex.ChatContainerTable
import daldebex.ContainerMasterTable
import daldebex.ContainerTableQueries
import daldebex.Containers
import daldebex.CreditCardContainerTable
import daldebex.DahboardOneContainerTable
import daldebex.ExamGroupContainerTable
import daldebex.FeedbackContainerTable
import daldebex.LearningCardContainerTable
import daldebex.LearningCardGroupBaseContainerTable
import daldebex.LearningCardGroupContainerTable
import daldebex.MenuContainerTable
import daldebex.PaginationContainerTable
import daldebex.SignatureContainerTable
import daldebex.SingleChatRoomContainerTable
import daldebex.TabContainerTable
import daldebex.UserProfileContainerTable
import io.islandtime.ZonedDateTime
import kotlin.jvm.functions.FunctionN

/**
 * The 86-column selects read the Containers view; their cursor and row mappers are the split-out
 * pieces of this package. Every write notifies the selects that read the table it changed.
 */
internal class ContainerTableQueriesImpl(
  internal val database: CMFDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ContainerTableQueries {
  /**
   * A select's Query joins its list when it gains a listener and leaves it when it has none left,
   * so the list holds only observed queries. copyOnWriteList lets notifyQueries walk the list
   * while queries are being added or removed.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * SELECT * FROM Containers without a filter; writes to the master table or to any per-type table
   * notify it.
   */
  internal val selectAllContainers: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The view filtered to the two chat types. It is notified by the same writes as
   * selectAllContainers, because a change to any joined table can change its rows.
   */
  internal val selectAllChatContainers: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The view filtered by one bound type; it is notified along with the other view selects.
   */
  internal val selectAllContainersByType: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads only the type column of containerMasterTable, so only master inserts and deletes notify
   * it; per-type writes leave it alone.
   */
  internal val selectContainerTypeById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads containerMasterTable alone and is notified exactly as selectContainerTypeById is.
   */
  internal val selectContainerMasterById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads tabContainerTable alone; only the tab insert, delete and clear notify it.
   */
  internal val selectTabContainerTableById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * No write in this class notifies this list, so an observed lastInsertedRowId is not re-run
   * after inserts and must be executed again to read a new value.
   */
  internal val lastInsertedRowId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Kotlin represents a function type with more than 22 parameters, such as this 86-parameter one,
   * as FunctionN, whose invoke takes its arguments as a vararg. The unchecked cast hands the
   * mapper to the cursor mapper in that form.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T : Any> selectById(id: String, mapper: (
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
  ) -> T): Query<T> {
    val cursorMapper = SelectByIdCursorMapper(mapper as FunctionN<Any?>, this)
    // The cursor mapper's result is cast back to T. An id with no master row gives an empty
    // result, because every view row starts from a master row.
    return SelectByIdQuery(id) { cursor -> cursorMapper.invoke(cursor) as T }
  }

  /**
   * With no mapper, rows become Containers through SelectByIdRowMapper; the query itself is still
   * a SelectByIdQuery.
   */
  override fun selectById(id: String): Query<Containers> {
    val cursorMapper = SelectByIdCursorMapper(SelectByIdRowMapper, this)
    return SelectByIdQuery(id) { cursor -> cursorMapper.invoke(cursor) as Containers }
  }

  /**
   * There is no parameter to bind, so a plain Query serves. It takes the identifier, the
   * selectAllContainers list, the driver, the file name and label its toString shows, and the SQL
   * text; the mapper goes in without a FunctionN cast.
   */
  override fun <T : Any> selectAllContainers(mapper: (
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
  ) -> T): Query<T> = Query(1033599228, selectAllContainers, driver, "ContainerTable.sq",
      "selectAllContainers", "SELECT * FROM Containers",
      SelectAllContainersCursorMapper(mapper, this))

  /**
   * The same query with SelectAllContainersRowMapper as the mapper, so every row comes back as
   * Containers.
   */
  override fun selectAllContainers(): Query<Containers> =
      selectAllContainers(SelectAllContainersRowMapper)

  /**
   * Both casts are unchecked: the mapper to FunctionN for the cursor mapper, and the cursor mapper
   * to a function from cursor to T, the shape SelectAllChatContainersQuery takes.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T : Any> selectAllChatContainers(mapper: (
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
  ) -> T): Query<T> = SelectAllChatContainersQuery(
      ChatContainersCursorMapper(mapper as FunctionN<*>, this) as (SqlCursor) -> T)

  /**
   * Uses ChatContainersRowMapper in place of a caller's mapper; the same unchecked cast yields
   * Query<Containers>.
   */
  @Suppress("UNCHECKED_CAST")
  override fun selectAllChatContainers(): Query<Containers> = SelectAllChatContainersQuery(
      ChatContainersCursorMapper(ChatContainersRowMapper, this) as (SqlCursor) -> Containers)

  /**
   * type is bound only when the query runs, through the type adapter; a ContainerType with no
   * stored rows gives an empty result.
   */
  override fun <T : Any> selectAllContainersByType(type: ContainerType, mapper: (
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
  ) -> T): Query<T> = SelectAllContainersByTypeQuery(type,
      SelectAllContainersByTypeCursorMapper(mapper, this))

  /**
   * The Containers form: the caller's type combined with SelectAllContainersByTypeRowMapper.
   */
  override fun selectAllContainersByType(type: ContainerType): Query<Containers> =
      selectAllContainersByType(type, SelectAllContainersByTypeRowMapper)

  /**
   * Reads only the type column. It is NOT NULL, so getString(0)!! holds for any row found, and the
   * type adapter decodes the stored text back into a ContainerType; it must be able to decode
   * whatever the master insert encoded. An id with no master row gives no row at all, rather than
   * a null.
   */
  override fun selectContainerTypeById(id: String): Query<ContainerType> =
      SelectContainerTypeByIdQuery(id) { cursor ->
    database.containerMasterTableAdapter.typeAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * Nine parameters: the columns of containerMasterTable in table order, with no joined columns,
   * so only the master's own nullable fields are nullable.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T : Any> selectContainerMasterById(id: String, mapper: (
    rowId: Long,
    contentVersion: Long,
    id: String,
    title: String?,
    subtitle: String?,
    type: ContainerType,
    resultCode: Int,
    selfContainerLinkUUiD: String?,
    parentContainerLinkUUiD: String?
  ) -> T): Query<T> {
    // The cursor mapper is built once per call and reused for every row of every run of this
    // Query.
    val cursorMapper = SelectContainerMasterByIdCursorMapper(mapper, this)
    return SelectContainerMasterByIdQuery(id) { cursor -> cursorMapper.invoke(cursor) as T }
  }

  /**
   * The ContainerMasterTable form, through SelectContainerMasterByIdRowMapper.
   */
  override fun selectContainerMasterById(id: String): Query<ContainerMasterTable> =
      selectContainerMasterById(id, SelectContainerMasterByIdRowMapper)

  /**
   * The cursor is read by index: 0 is rowId_15, 1 is selectedTabOrdinal, 2 is containerId_15, in
   * the table's column order. All three are non-null in the table, rowId_15 as the rowid alias, so
   * the !! reads hold for any row found.
   */
  override fun <T : Any> selectTabContainerTableById(containerId_15: String, mapper: (
    rowId_15: Long,
    selectedTabOrdinal: Long,
    containerId_15: String
  ) -> T): Query<T> = SelectTabContainerTableByIdQuery(containerId_15) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!
    )
  }

  /**
   * The lambda names its third parameter containerId_15_ so it doesn't shadow the function's
   * containerId_15; the row built holds the value read from the table, not the argument.
   */
  override fun selectTabContainerTableById(containerId_15: String): Query<TabContainerTable> =
      selectTabContainerTableById(containerId_15) { rowId_15, selectedTabOrdinal, containerId_15_ ->
    TabContainerTable(
      rowId_15,
      selectedTabOrdinal,
      containerId_15_
    )
  }

  /**
   * last_insert_rowid() gives the rowid of the latest successful insert, REPLACE included, made on
   * the connection that runs it, so it must run on the inserting connection right after the
   * insert. Example: a REPLACE into tabContainerTable followed by this returns that row's new
   * rowId_15.
   */
  override fun lastInsertedRowId(): Query<Long> = Query(1315712172, lastInsertedRowId, driver,
      "ContainerTable.sq", "lastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * REPLACE on an id already stored deletes that master row and inserts a new one. rowId is not in
   * the column list, so the row gets a new rowId. Example: storing c1 twice leaves one row for c1,
   * holding the later title under a new rowId.
   */
  override fun insertMasterContainer(containerMasterTable: ContainerMasterTable): Unit {
    // The identifier lets the driver reuse its prepared statement for this SQL.
    // MasterContainerBinder receives the row and this object to set the eight parameters.
    driver.execute(624537355, """
    |REPLACE INTO containerMasterTable(id, contentVersion, title, subtitle, type, resultCode, parentContainerLinkUUiD, selfContainerLinkUUiD)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 8, MasterContainerBinder(containerMasterTable, this))
    // The same identifier goes to notifyQueries. Inside a transaction SQLDelight holds
    // notifications, one per identifier, until the transaction ends; outside one they go out at
    // once. Master writes reach six lists: the four view selects and the two selects that read
    // this table alone.
    notifyQueries(624537355) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType +
        database.containerTableQueries.selectContainerTypeById +
        database.containerTableQueries.selectContainerMasterById }
  }

  /**
   * Only containerId_1 is bound and SQLite assigns rowId_1. Because containerId_1 is UNIQUE, a
   * second insert for the same container replaces the first row.
   */
  override fun insertActionContainer(actionContainerTable: ActionContainerTable): Unit {
    driver.execute(1280731575, """
    |REPLACE INTO actionContainerTable(containerId_1)
    |VALUES (?)
    """.trimMargin(), 1) {
      bindString(1, actionContainerTable.containerId_1)
    }
    // Per-type writes notify only the four selects over the view; selectContainerTypeById and
    // selectContainerMasterById don't read this table, so they are not re-run.
    notifyQueries(1280731575) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Two parameters. structureVersion may be null, and bindLong binds NULL for a null value.
   */
  override fun insertBlockContainerTable(blockContainerTable: BlockContainerTable): Unit {
    driver.execute(-1169140090, """
    |REPLACE INTO blockContainerTable(structureVersion, containerId_2)
    |VALUES (?, ?)
    """.trimMargin(), 2) {
      bindLong(1, blockContainerTable.structureVersion)
      bindString(2, blockContainerTable.containerId_2)
    }
    notifyQueries(-1169140090) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Bind indexes 1 to 3 follow this column list (uri, ticketCategoryUri, containerId_5), not the
   * table's own order, which starts with rowId_5.
   */
  override fun insertFeedbackContainer(feedbackContainerTable: FeedbackContainerTable): Unit {
    driver.execute(1464336968, """
    |REPLACE INTO feedbackContainerTable(uri, ticketCategoryUri, containerId_5)
    |VALUES (?, ?, ?)
    """.trimMargin(), 3) {
      bindString(1, feedbackContainerTable.uri)
      bindString(2, feedbackContainerTable.ticketCategoryUri)
      bindString(3, feedbackContainerTable.containerId_5)
    }
    notifyQueries(1464336968) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Here the container id is the first column and bind index 1, while in the action, block and
   * feedback inserts it comes last. Binding by the wrong index would store a URL as the key.
   */
  override fun insertChatContainerTable(chatContainerTable: ChatContainerTable): Unit {
    driver.execute(-1195218183, """
    |REPLACE INTO chatContainerTable(containerId_3, chatRoomsURL, availableChatPartnersUrl, newOneToOneChatroom)
    |VALUES (?, ?, ?, ?)
    """.trimMargin(), 4) {
      bindString(1, chatContainerTable.containerId_3)
      bindString(2, chatContainerTable.chatRoomsURL)
      bindString(3, chatContainerTable.availableChatPartnersUrl)
      bindString(4, chatContainerTable.newOneToOneChatroom)
    }
    notifyQueries(-1195218183) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Stores the one room URL per container; REPLACE on containerId_4 drops any URL stored for it
   * earlier.
   */
  override fun insertSingleChatRoomContainerTable(singleChatRoomContainerTable: SingleChatRoomContainerTable): Unit {
    driver.execute(1448729116, """
    |REPLACE INTO singleChatRoomContainerTable(containerId_4, chatRoomURL)
    |VALUES (?, ?)
    """.trimMargin(), 2) {
      bindString(1, singleChatRoomContainerTable.containerId_4)
      bindString(2, singleChatRoomContainerTable.chatRoomURL)
    }
    notifyQueries(1448729116) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Three nullable URIs and then the container id, bound as strings in the order of the column
   * list.
   */
  override fun insertUserProfileContainer(userProfileContainerTable: UserProfileContainerTable): Unit {
    driver.execute(2010344311, """
    |REPLACE INTO userProfileContainerTable(retrieveUri, dataUpdateUri, pictureUpdateUri, containerId_6)
    |VALUES (?, ?, ?, ?)
    """.trimMargin(), 4) {
      bindString(1, userProfileContainerTable.retrieveUri)
      bindString(2, userProfileContainerTable.dataUpdateUri)
      bindString(3, userProfileContainerTable.pictureUpdateUri)
      bindString(4, userProfileContainerTable.containerId_6)
    }
    notifyQueries(2010344311) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Seven parameters of three kinds: strings for token, token id, container id and logo; bindLong
   * for the valid-until and sync values; bindDouble for creditValue, which the REAL column keeps
   * as a double. Every value except containerId_7 may be null.
   */
  override fun insertCreditCardContainer(creditCardContainerTable: CreditCardContainerTable): Unit {
    driver.execute(-57680476, """
    |REPLACE INTO creditCardContainerTable(creditToken, creditTokenValidUnitl, creditTokenId, creditValue, syncTimestamp, containerId_7, logoResourceId)
    |VALUES (?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 7) {
      bindString(1, creditCardContainerTable.creditToken)
      bindLong(2, creditCardContainerTable.creditTokenValidUnitl)
      bindString(3, creditCardContainerTable.creditTokenId)
      bindDouble(4, creditCardContainerTable.creditValue)
      bindLong(5, creditCardContainerTable.syncTimestamp)
      bindString(6, creditCardContainerTable.containerId_7)
      bindString(7, creditCardContainerTable.logoResourceId)
    }
    notifyQueries(-57680476) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * DashboardOneContainerBinder receives only the row. Its four parameters must follow this column
   * list, which puts moreOtherNewsUUiD before morePinnedNewsUUiD, the reverse of the table's
   * order.
   */
  override fun insertDashboardOneContainer(dahboardOneContainerTable: DahboardOneContainerTable): Unit {
    driver.execute(-1658902725, """
    |REPLACE INTO dahboardOneContainerTable(containerId_8, moreGroupsLinkUUiD, moreOtherNewsUUiD, morePinnedNewsUUiD)
    |VALUES (?, ?, ?, ?)
    """.trimMargin(), 4, DashboardOneContainerBinder(dahboardOneContainerTable))
    notifyQueries(-1658902725) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Both messages may be null; containerId_9 is the key the replace works on.
   */
  override fun insertSignatureContainer(signatureContainerTable: SignatureContainerTable): Unit {
    driver.execute(-997506979, """
    |REPLACE INTO signatureContainerTable(upperMessage, lowerMessage, containerId_9)
    |VALUES (?, ?, ?)
    """.trimMargin(), 3) {
      bindString(1, signatureContainerTable.upperMessage)
      bindString(2, signatureContainerTable.lowerMessage)
      bindString(3, signatureContainerTable.containerId_9)
    }
    notifyQueries(-997506979) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * MenuContainerBinder receives this object as well as the row, as the master and pagination
   * binders do, and sets five parameters; filterInfoIds is stored in a single TEXT column.
   */
  override fun insertMenuContainer(menuContainerTable: MenuContainerTable): Unit {
    driver.execute(1035015086, """
    |REPLACE INTO menuContainerTable(filterInfoIds, searchFilterInfoId, containerId_10, nextPageUUiD, previousPageUUiD)
    |VALUES (?, ?, ?, ?, ?)
    """.trimMargin(), 5, MenuContainerBinder(menuContainerTable, this))
    notifyQueries(1035015086) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  override fun insertLearningCardContainer(learningCardContainerTable: LearningCardContainerTable): Unit {
    driver.execute(1563506335, """
    |REPLACE INTO learningCardContainerTable(questionText, questionResourceId, explanationText, explanationResourceIds, consecutiveCorrectCount, containerId_11)
    |VALUES (?, ?, ?, ?, ?, ?)
    """.trimMargin(), 6) {
      bindString(1, learningCardContainerTable.questionText)
      bindString(2, learningCardContainerTable.questionResourceId)
      bindString(3, learningCardContainerTable.explanationText)
      // A null list binds NULL; any other list is encoded by explanationResourceIdsAdapter into
      // one string, which the read side decodes back into a List<String>.
      bindString(4, learningCardContainerTable.explanationResourceIds?.let { database.learningCardContainerTableAdapter.explanationResourceIdsAdapter.encode(it) })
      // consecutiveCorrectCount is an Int widened to Long for its NOT NULL INTEGER column.
      bindLong(5, learningCardContainerTable.consecutiveCorrectCount.toLong())
      bindString(6, learningCardContainerTable.containerId_11)
    }
    notifyQueries(1563506335) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  override fun insertLearningCardGroupBaseContainer(learningCardGroupBaseContainerTable: LearningCardGroupBaseContainerTable): Unit {
    driver.execute(-19326957, """
    |REPLACE INTO learningCardGroupBaseContainerTable(waitingTimeBefore, finishedAt, signatureIsRequired, signatureIsGiven, unlockedAt, message, learningGroupContainerId)
    |VALUES (?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 7) {
      // Seven parameters; waitingTimeBefore may be null and then binds as NULL.
      bindLong(1, learningCardGroupBaseContainerTable.waitingTimeBefore)
      // Times go through the group-base adapters only when present, so a missing finishedAt or
      // unlockedAt stays NULL instead of becoming an encoded value.
      bindString(2, learningCardGroupBaseContainerTable.finishedAt?.let { database.learningCardGroupBaseContainerTableAdapter.finishedAtAdapter.encode(it) })
      // The NOT NULL boolean columns store 1 for true and 0 for false.
      bindLong(3, if (learningCardGroupBaseContainerTable.signatureIsRequired) 1L else 0L)
      bindLong(4, if (learningCardGroupBaseContainerTable.signatureIsGiven) 1L else 0L)
      bindString(5, learningCardGroupBaseContainerTable.unlockedAt?.let { database.learningCardGroupBaseContainerTableAdapter.unlockedAtAdapter.encode(it) })
      bindString(6, learningCardGroupBaseContainerTable.message)
      // Bound last: the group's container id, which the view joins this table on. It is UNIQUE, so
      // a new write for the group replaces the old row, unlock and finish times included.
      bindString(7, learningCardGroupBaseContainerTable.learningGroupContainerId)
    }
    notifyQueries(-19326957) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  override fun insertLearningCardGroupContainer(learningCardGroupContainerTable: LearningCardGroupContainerTable): Unit {
    driver.execute(-115733148, """
    |REPLACE INTO learningCardGroupContainerTable(consecutiveCorrectCountToBeLearned, containerId_13)
    |VALUES (?, ?)
    """.trimMargin(), 2) {
      // Int widened to Long. containerId_13 is UNIQUE, so a group has at most one such row.
      bindLong(1, learningCardGroupContainerTable.consecutiveCorrectCountToBeLearned.toLong())
      bindString(2, learningCardGroupContainerTable.containerId_13)
    }
    notifyQueries(-115733148) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  override fun insertExamGroupContainer(examGroupContainerTable: ExamGroupContainerTable): Unit {
    driver.execute(1566430325, """
    |REPLACE INTO examGroupContainerTable(maxAttempts, attemptCount, percentageNeededToPass, timeLimitPerQuestion, containerId_14)
    |VALUES (?, ?, ?, ?, ?)
    """.trimMargin(), 5) {
      // maxAttempts and attemptCount are Ints widened to Long for their INTEGER columns.
      bindLong(1, examGroupContainerTable.maxAttempts.toLong())
      bindLong(2, examGroupContainerTable.attemptCount.toLong())
      // The Float percentage is widened to Double for bindDouble; read back, it is a Float again
      // in percentageNeededToPass.
      bindDouble(3, examGroupContainerTable.percentageNeededToPass.toDouble())
      // The only nullable value in this insert; it binds NULL when the row has none.
      bindLong(4, examGroupContainerTable.timeLimitPerQuestion)
      bindString(5, examGroupContainerTable.containerId_14)
    }
    notifyQueries(1566430325) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Replacing gives the row a new rowId_15, which is the first column selectTabContainerTableById
   * returns.
   */
  override fun insertTabContainer(tabContainerTable: TabContainerTable): Unit {
    driver.execute(989714720, """
    |REPLACE INTO tabContainerTable(selectedTabOrdinal, containerId_15)
    |VALUES (?, ?)
    """.trimMargin(), 2) {
      bindLong(1, tabContainerTable.selectedTabOrdinal)
      bindString(2, tabContainerTable.containerId_15)
    }
    // Tab writes also reach selectTabContainerTableById, the one select that reads
    // tabContainerTable alone, which makes five lists in all.
    notifyQueries(989714720) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType +
        database.containerTableQueries.selectTabContainerTableById }
  }

  /**
   * PaginationContainerBinder receives the row and this object to set the four parameters.
   */
  override fun insertPaginationContainer(paginationContainerTable: PaginationContainerTable): Unit {
    driver.execute(408468179, """
    |REPLACE INTO paginationContainerTable(items, containerId_16, nextPageUUiD_2, previousPageUUiD_2)
    |VALUES (?, ?, ?, ?)
    """.trimMargin(), 4, PaginationContainerBinder(paginationContainerTable, this))
    notifyQueries(408468179) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Deletes only the master row for id. Per-type rows keyed by the same id stay, and since every
   * view row starts from a master row, the view no longer shows them.
   */
  override fun delteById(id: String): Unit {
    driver.execute(1265000435, """
    |DELETE FROM containerMasterTable
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }
    // The same six lists as the master insert, because it changes the same table.
    notifyQueries(1265000435) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType +
        database.containerTableQueries.selectContainerTypeById +
        database.containerTableQueries.selectContainerMasterById }
  }

  /**
   * Removes one container's action row. Its master row stays, so its view row reads null in
   * rowId_1 and containerId_1.
   */
  override fun deleteActionContainerById(containerId_1: String): Unit {
    driver.execute(294136311, """
    |DELETE FROM actionContainerTable
    |WHERE containerId_1 = ?
    """.trimMargin(), 1) {
      bindString(1, containerId_1)
    }
    notifyQueries(294136311) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * For an id without a block row nothing is deleted, yet notifyQueries still runs and the four
   * view selects re-run.
   */
  override fun deleteBlockContainerById(containerId_2: String): Unit {
    driver.execute(939373708, """
    |DELETE FROM blockContainerTable
    |WHERE containerId_2 = ?
    """.trimMargin(), 1) {
      bindString(1, containerId_2)
    }
    notifyQueries(939373708) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Matches on containerId_5, this table's own key column, which holds the master id.
   */
  override fun deleteFeedbackContainerById(containerId_5: String): Unit {
    driver.execute(2039436936, """
    |DELETE FROM feedbackContainerTable
    |WHERE containerId_5 = ?
    """.trimMargin(), 1) {
      bindString(1, containerId_5)
    }
    notifyQueries(2039436936) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Removes only the chat row. If the master row stays with a chat type, selectAllChatContainers
   * still returns it, with its chat columns null.
   */
  override fun deleteChatContainerById(containerId_3: String): Unit {
    driver.execute(-1348314475, """
    |DELETE FROM chatContainerTable
    |WHERE containerId_3 = ?
    """.trimMargin(), 1) {
      bindString(1, containerId_3)
    }
    notifyQueries(-1348314475) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Matches containerId_4 of singleChatRoomContainerTable; the room URL goes with the row.
   */
  override fun deleteSingleChatroomContainerById(containerId_4: String): Unit {
    driver.execute(990278066, """
    |DELETE FROM singleChatRoomContainerTable
    |WHERE containerId_4 = ?
    """.trimMargin(), 1) {
      bindString(1, containerId_4)
    }
    notifyQueries(990278066) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Matches containerId_6; the three URIs go with the row.
   */
  override fun deleteUserProfileContainerById(containerId_6: String): Unit {
    driver.execute(2026583259, """
    |DELETE FROM userProfileContainerTable
    |WHERE containerId_6 = ?
    """.trimMargin(), 1) {
      bindString(1, containerId_6)
    }
    notifyQueries(2026583259) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Matches containerId_7; all the container's credit values go with the row.
   */
  override fun deleteCreditCardContainerById(containerId_7: String): Unit {
    driver.execute(-1112979356, """
    |DELETE FROM creditCardContainerTable
    |WHERE containerId_7 = ?
    """.trimMargin(), 1) {
      bindString(1, containerId_7)
    }
    notifyQueries(-1112979356) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Matches containerId_8 of dahboardOneContainerTable; the three link columns go with it.
   */
  override fun deleteDashboardOneContainerById(containerId_8: String): Unit {
    driver.execute(-441715973, """
    |DELETE FROM dahboardOneContainerTable
    |WHERE containerId_8 = ?
    """.trimMargin(), 1) {
      bindString(1, containerId_8)
    }
    notifyQueries(-441715973) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Matches containerId_9; both messages go with the row.
   */
  override fun deleteSignatureContainerById(containerId_9: String): Unit {
    driver.execute(-328942783, """
    |DELETE FROM signatureContainerTable
    |WHERE containerId_9 = ?
    """.trimMargin(), 1) {
      bindString(1, containerId_9)
    }
    notifyQueries(-328942783) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Matches containerId_10; the stored filterInfoIds text goes with the row.
   */
  override fun deleteMenuContainerById(containerId_10: String): Unit {
    driver.execute(-1550738450, """
    |DELETE FROM menuContainerTable
    |WHERE containerId_10 = ?
    """.trimMargin(), 1) {
      bindString(1, containerId_10)
    }
    notifyQueries(-1550738450) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Matches containerId_11. The consecutive-correct count goes with the row, so a later insert
   * stores only the value it binds.
   */
  override fun deleteLearningCardContainerById(containerId_11: String): Unit {
    driver.execute(631222367, """
    |DELETE FROM learningCardContainerTable
    |WHERE containerId_11 = ?
    """.trimMargin(), 1) {
      bindString(1, containerId_11)
    }
    notifyQueries(631222367) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Matches learningGroupContainerId, the one per-type key without a numbered suffix.
   */
  override fun deleteLearningCardGroupBaseContainerById(learningGroupContainerId: String): Unit {
    driver.execute(-1314706185, """
    |DELETE FROM learningCardGroupBaseContainerTable
    |WHERE learningGroupContainerId = ?
    """.trimMargin(), 1) {
      bindString(1, learningGroupContainerId)
    }
    notifyQueries(-1314706185) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  override fun deleteLearningCardGroupContainerById(containerId_13: String): Unit {
    driver.execute(-521135416, """
    |DELETE FROM learningCardGroupContainerTable
    |WHERE containerId_13 = ?
    """.trimMargin(), 1) {
      bindString(1, containerId_13)
    }
    notifyQueries(-521135416) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Matches containerId_14; the attempt counts go with the row.
   */
  override fun deleteExamGroupContainerById(containerId_14: String): Unit {
    driver.execute(-216038567, """
    |DELETE FROM examGroupContainerTable
    |WHERE containerId_14 = ?
    """.trimMargin(), 1) {
      bindString(1, containerId_14)
    }
    notifyQueries(-216038567) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Matches containerId_15 and, like the tab insert, also notifies selectTabContainerTableById.
   */
  override fun deleteTabContainerById(containerId_15: String): Unit {
    driver.execute(-804145148, """
    |DELETE FROM tabContainerTable
    |WHERE containerId_15 = ?
    """.trimMargin(), 1) {
      bindString(1, containerId_15)
    }
    notifyQueries(-804145148) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType +
        database.containerTableQueries.selectTabContainerTableById }
  }

  /**
   * Matches containerId_16; the stored items go with the row.
   */
  override fun deletePaginationContainerById(containerId_16: String): Unit {
    driver.execute(-497945069, """
    |DELETE FROM paginationContainerTable
    |WHERE containerId_16 = ?
    """.trimMargin(), 1) {
      bindString(1, containerId_16)
    }
    notifyQueries(-497945069) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Empties the master table. Per-type rows stay, but the view shows none of them, since every
   * view row starts from a master row; the six lists are notified as for a single master delete.
   */
  override fun deleteAllMaster(): Unit {
    // No parameters, so the count is 0 and no binder is passed.
    driver.execute(-295016323, """DELETE FROM containerMasterTable""", 0)
    notifyQueries(-295016323) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType +
        database.containerTableQueries.selectContainerTypeById +
        database.containerTableQueries.selectContainerMasterById }
  }

  /**
   * Clearing a per-type table changes the joined columns of every view row, which now read null
   * for this table, so the four view selects are notified.
   */
  override fun deleteAllAction(): Unit {
    driver.execute(-636699567, """DELETE FROM actionContainerTable""", 0)
    notifyQueries(-636699567) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Empties blockContainerTable; master rows of block type stay and show null block columns.
   */
  override fun deleteAllBlock(): Unit {
    driver.execute(257742610, """DELETE FROM blockContainerTable""", 0)
    notifyQueries(257742610) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  override fun deleteAllFeedback(): Unit {
    driver.execute(-518254880, """DELETE FROM feedbackContainerTable""", 0)
    notifyQueries(-518254880) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Empties chatContainerTable; the chat select still returns master rows of chat type, with null
   * chat columns.
   */
  override fun deleteAllChat(): Unit {
    driver.execute(-1377133517, """DELETE FROM chatContainerTable""", 0)
    notifyQueries(-1377133517) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  override fun deleteAllSingleRoomChat(): Unit {
    driver.execute(1076409942, """DELETE FROM singleChatRoomContainerTable""", 0)
    notifyQueries(1076409942) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  override fun deleteAllUserProfile(): Unit {
    driver.execute(1767687715, """DELETE FROM userProfileContainerTable""", 0)
    notifyQueries(1767687715) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  override fun deleteAllCreditCardContainer(): Unit {
    driver.execute(-823588195, """DELETE FROM creditCardContainerTable""", 0)
    notifyQueries(-823588195) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  override fun deleteAllDashboardOneContainer(): Unit {
    driver.execute(1038154228, """DELETE FROM dahboardOneContainerTable""", 0)
    notifyQueries(1038154228) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  override fun deleteAllSignatureContainer(): Unit {
    driver.execute(-1437855676, """DELETE FROM signatureContainerTable""", 0)
    notifyQueries(-1437855676) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  override fun deleteAllMenuContainer(): Unit {
    driver.execute(-506876057, """DELETE FROM menuContainerTable""", 0)
    notifyQueries(-506876057) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  override fun deleteAllLearningCardContainers(): Unit {
    driver.execute(-1066524133, """DELETE FROM learningCardContainerTable""", 0)
    notifyQueries(-1066524133) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  override fun deleteAllLearningCardGroupBaseContainers(): Unit {
    driver.execute(1941072441, """DELETE FROM learningCardGroupBaseContainerTable""", 0)
    notifyQueries(1941072441) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  override fun deleteAllLearningCardGroupContainers(): Unit {
    driver.execute(-1926970488, """DELETE FROM learningCardGroupContainerTable""", 0)
    notifyQueries(-1926970488) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  override fun deleteAllExamGroupContainers(): Unit {
    driver.execute(548792215, """DELETE FROM examGroupContainerTable""", 0)
    notifyQueries(548792215) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * Empties tabContainerTable and, like the other tab writes, notifies selectTabContainerTableById
   * too.
   */
  override fun deleteAllTabContainers(): Unit {
    driver.execute(-925505780, """DELETE FROM tabContainerTable""", 0)
    notifyQueries(-925505780) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType +
        database.containerTableQueries.selectTabContainerTableById }
  }

  /**
   * The last of the clears. Running every deleteAll here empties all the tables the view reads;
   * none of them touches the link, filter, tab item or json tables.
   */
  override fun deleteAllPaginationContainers(): Unit {
    driver.execute(1804276263, """DELETE FROM paginationContainerTable""", 0)
    notifyQueries(1804276263) { database.containerTableQueries.selectById +
        database.containerTableQueries.selectAllContainers +
        database.containerTableQueries.selectAllChatContainers +
        database.containerTableQueries.selectAllContainersByType }
  }

  /**
   * An inner class, so execute reaches this object's driver and database. Passing selectById up
   * puts the Query in that list whenever it has a listener.
   */
  private inner class SelectByIdQuery<out T : Any>(
    val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Runs again on every execution and binds id each time, so a re-run after a notification reads
     * the rows as they are now.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1467243849,
        """SELECT * FROM Containers WHERE id = ?""", 1) {
      bindString(1, id)
    }

    /**
     * toString gives the .sq file and label, as the plain Query built for selectAllContainers does
     * through its arguments.
     */
    override fun toString(): String = "ContainerTable.sq:selectById"
  }

  /**
   * The two chat types are bound through the type adapter, as they are stored.
   */
  private inner class SelectAllChatContainersQuery<out T : Any>(
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAllChatContainers, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1937435276,
        """SELECT * FROM Containers WHERE type IN (?, ?)""", 2) {
      bindString(1, database.containerMasterTableAdapter.typeAdapter.encode(ContainerType.DTOChatContainer))
      bindString(2, database.containerMasterTableAdapter.typeAdapter.encode(ContainerType.DTOSingleChatRoomContainer))
    }

    override fun toString(): String = "ContainerTable.sq:selectAllChatContainers"
  }

  private inner class SelectAllContainersByTypeQuery<out T : Any>(
    val type: ContainerType,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAllContainersByType, mapper) {
    /**
     * type = ? compares text, so a row matches only when the adapter's encoding equals what
     * insertMasterContainer stored for that type.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-751516595,
        """SELECT * FROM Containers WHERE type = ?""", 1) {
      bindString(1, database.containerMasterTableAdapter.typeAdapter.encode(type))
    }

    override fun toString(): String = "ContainerTable.sq:selectAllContainersByType"
  }

  private inner class SelectContainerTypeByIdQuery<out T : Any>(
    val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectContainerTypeById, mapper) {
    /**
     * Reads the master table directly, not the view, so each row comes back as a single column at
     * index 0.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1076876874,
        """SELECT type FROM containerMasterTable WHERE id = ?""", 1) {
      bindString(1, id)
    }

    override fun toString(): String = "ContainerTable.sq:selectContainerTypeById"
  }

  private inner class SelectContainerMasterByIdQuery<out T : Any>(
    val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectContainerMasterById, mapper) {
    /**
     * SELECT * on containerMasterTable returns its nine columns in table order, the order of the
     * mapper's parameters.
     */
    override fun execute(): SqlCursor = driver.executeQuery(74790494,
        """SELECT * FROM containerMasterTable WHERE id = ?""", 1) {
      bindString(1, id)
    }

    override fun toString(): String = "ContainerTable.sq:selectContainerMasterById"
  }

  private inner class SelectTabContainerTableByIdQuery<out T : Any>(
    val containerId_15: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectTabContainerTableById, mapper) {
    /**
     * SELECT * returns rowId_15, selectedTabOrdinal and containerId_15, the order in which cursor
     * indexes 0 to 2 are read.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-756767459,
        """SELECT * FROM tabContainerTable WHERE containerId_15 = ?""", 1) {
      bindString(1, containerId_15)
    }

    override fun toString(): String = "ContainerTable.sq:selectTabContainerTableById"
  }
}
