/*
 * Wires up the SQLDelight database. CMFDatabase::class.newInstance builds CMFDatabaseImpl from a
 * driver and the column adapters, and CMFDatabase::class.schema exposes the schema that creates
 * the tables. The implementation is one transacter over the driver and owns the query objects,
 * each built with this database and the same driver, so all of them read their adapters from here.
 * Schema.create lays out a master table keyed by container id, one table per container type with
 * suffixed columns, some list and link tables, and the Containers view used for reads.
 */
package com.ixberia.cmf.cmfmultiplatform

import com.ixberia.cmf.CMFDatabase
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import daldebex.ContainerMasterTable
import daldebex.LearningCardContainerTable
import daldebex.LearningCardGroupBaseContainerTable
import daldebex.MenuContainerTable
import daldebex.PaginationContainerTable
import kotlin.reflect.KClass

/**
 * Both extensions hang off the interface's class, so callers reach the schema and the
 * implementation without naming CMFDatabaseImpl.
 */
internal val KClass<CMFDatabase>.schema: SqlDriver.Schema
  get() = CMFDatabaseImpl.Schema

internal fun KClass<CMFDatabase>.newInstance(
  driver: SqlDriver,
  containerMasterTableAdapter: ContainerMasterTable.Adapter,
  learningCardContainerTableAdapter: LearningCardContainerTable.Adapter,
  learningCardGroupBaseContainerTableAdapter: LearningCardGroupBaseContainerTable.Adapter,
  menuContainerTableAdapter: MenuContainerTable.Adapter,
  paginationContainerTableAdapter: PaginationContainerTable.Adapter
): CMFDatabase = CMFDatabaseImpl(driver, containerMasterTableAdapter,
    learningCardContainerTableAdapter, learningCardGroupBaseContainerTableAdapter,
    menuContainerTableAdapter, paginationContainerTableAdapter)

/**
 * Internal, not private: the query classes in the other files of this package take it and read its
 * adapters and query lists.
 */
internal class CMFDatabaseImpl(
  driver: SqlDriver,
  internal val containerMasterTableAdapter: ContainerMasterTable.Adapter,
  internal val learningCardContainerTableAdapter: LearningCardContainerTable.Adapter,
  internal val learningCardGroupBaseContainerTableAdapter: LearningCardGroupBaseContainerTable.Adapter,
  internal val menuContainerTableAdapter: MenuContainerTable.Adapter,
  internal val paginationContainerTableAdapter: PaginationContainerTable.Adapter
) : TransacterImpl(driver), CMFDatabase {
  // Created once with the database, so every caller shares these query objects and the listener
  // lists they keep.
  override val containerLinkTableQueries: ContainerLinkTableQueriesImpl =
      ContainerLinkTableQueriesImpl(this, driver)

  override val containerTableQueries: ContainerTableQueriesImpl = ContainerTableQueriesImpl(this,
      driver)

  override val filterTablesQueries: FilterTablesQueriesImpl = FilterTablesQueriesImpl(this, driver)

  override val jsonTableQueries: JsonTableQueriesImpl = JsonTableQueriesImpl(this, driver)

  override val tabItemTableQueries: TabItemTableQueriesImpl = TabItemTableQueriesImpl(this, driver)

  /**
   * create() runs one statement per table, then the Containers view, which joins the master
   * table with the per-type tables by container id in the column order of Containers.
   */
  object Schema : SqlDriver.Schema {
    // The driver opens the database with this number and calls migrate only when it finds an older
    // stored version.
    override val version: Int
      get() = 1

    override fun create(driver: SqlDriver): Unit {
      // rowId INTEGER PRIMARY KEY aliases SQLite's rowid, so SQLite assigns it on insert. id is
      // the container id; it is UNIQUE and is what the per-type tables and the view join on. Its
      // nine columns open every view row.
      driver.execute(null, """
          |CREATE TABLE containerMasterTable (
          |  rowId INTEGER PRIMARY KEY,
          |  contentVersion INTEGER NOT NULL,
          |  id TEXT NOT NULL UNIQUE,
          |  title TEXT,
          |  subtitle TEXT,
          |  type TEXT NOT NULL,
          |  resultCode INTEGER NOT NULL,
          |  selfContainerLinkUUiD TEXT,
          |  parentContainerLinkUUiD TEXT
          |)
          """.trimMargin(), 0)
      // Every per-type table suffixes its column names, here rowId_1 and containerId_1, so the
      // view's SELECT * over all joins gives no two columns the same name. An action container
      // keeps nothing but its link to the master row.
      driver.execute(null, """
          |CREATE TABLE actionContainerTable (
          |  rowId_1 INTEGER PRIMARY KEY,
          |  containerId_1 TEXT NOT NULL UNIQUE
          |)
          """.trimMargin(), 0)
      // structureVersion may be null; containerId_2 is UNIQUE, so a container has at most one
      // block row.
      driver.execute(null, """
          |CREATE TABLE blockContainerTable (
          |  rowId_2 INTEGER PRIMARY KEY,
          |  structureVersion INTEGER,
          |  containerId_2 TEXT NOT NULL UNIQUE
          |)
          """.trimMargin(), 0)
      // Its suffix is 5 although it is created third, and the view joins it third too, so its four
      // columns come before chat's suffix-3 columns in every view row and in the mappers'
      // parameter lists.
      driver.execute(null, """
          |CREATE TABLE feedbackContainerTable (
          |  rowId_5 INTEGER PRIMARY KEY,
          |  uri TEXT,
          |  ticketCategoryUri TEXT,
          |  containerId_5 TEXT NOT NULL UNIQUE
          |)
          """.trimMargin(), 0)
      // Suffix 3: the container id plus three nullable URL columns.
      driver.execute(null, """
          |CREATE TABLE chatContainerTable (
          |  rowId_3 INTEGER PRIMARY KEY,
          |  containerId_3 TEXT NOT NULL UNIQUE,
          |  chatRoomsURL TEXT,
          |  availableChatPartnersUrl TEXT,
          |  newOneToOneChatroom TEXT
          |)
          """.trimMargin(), 0)
      // Suffix 4: a single nullable room URL per container.
      driver.execute(null, """
          |CREATE TABLE singleChatRoomContainerTable (
          |  rowId_4 INTEGER PRIMARY KEY,
          |  containerId_4 TEXT NOT NULL UNIQUE,
          |  chatRoomURL TEXT
          |)
          """.trimMargin(), 0)
      // Suffix 6: three nullable URIs, with the container id last.
      driver.execute(null, """
          |CREATE TABLE userProfileContainerTable (
          |  rowId_6 INTEGER PRIMARY KEY,
          |  retrieveUri TEXT,
          |  dataUpdateUri TEXT,
          |  pictureUpdateUri TEXT,
          |  containerId_6 TEXT NOT NULL UNIQUE
          |)
          """.trimMargin(), 0)
      // Suffix 7, and with eight columns the widest per-type table. creditValue is REAL and is
      // read back as a Double; the two INTEGER value columns are read back as Long.
      driver.execute(null, """
          |CREATE TABLE creditCardContainerTable (
          |  rowId_7 INTEGER PRIMARY KEY,
          |  creditToken TEXT,
          |  creditTokenValidUnitl INTEGER,
          |  creditTokenId TEXT,
          |  creditValue REAL,
          |  syncTimestamp INTEGER,
          |  containerId_7 TEXT NOT NULL UNIQUE,
          |  logoResourceId TEXT
          |)
          """.trimMargin(), 0)
      // The view's columns follow this table order, not the insert's column list:
      // morePinnedNewsUUiD comes before moreOtherNewsUUiD.
      driver.execute(null, """
          |CREATE TABLE dahboardOneContainerTable (
          |  rowId_8 INTEGER PRIMARY KEY,
          |  containerId_8 TEXT NOT NULL UNIQUE,
          |  moreGroupsLinkUUiD TEXT,
          |  morePinnedNewsUUiD TEXT,
          |  moreOtherNewsUUiD TEXT
          |)
          """.trimMargin(), 0)
      // Suffix 9: two nullable messages and the container id.
      driver.execute(null, """
          |CREATE TABLE signatureContainerTable (
          |  rowId_9 INTEGER PRIMARY KEY,
          |  upperMessage TEXT,
          |  lowerMessage TEXT,
          |  containerId_9 TEXT NOT NULL UNIQUE
          |)
          """.trimMargin(), 0)
      // filterInfoIds is a single TEXT column that the menu adapter turns into and back from a
      // list of strings. nextPageUUiD and previousPageUUiD keep their plain names here.
      driver.execute(null, """
          |CREATE TABLE menuContainerTable (
          |  rowId_10 INTEGER PRIMARY KEY,
          |  filterInfoIds TEXT,
          |  searchFilterInfoId TEXT,
          |  containerId_10 TEXT NOT NULL UNIQUE,
          |  nextPageUUiD TEXT,
          |  previousPageUUiD TEXT
          |)
          """.trimMargin(), 0)
      // explanationResourceIds is a list kept as text through the learning-card adapter.
      // consecutiveCorrectCount is NOT NULL, so every card row holds a count.
      driver.execute(null, """
          |CREATE TABLE learningCardContainerTable (
          |  rowId_11 INTEGER PRIMARY KEY,
          |  questionText TEXT,
          |  questionResourceId TEXT,
          |  explanationText TEXT,
          |  explanationResourceIds TEXT,
          |  consecutiveCorrectCount INTEGER NOT NULL,
          |  containerId_11 TEXT NOT NULL UNIQUE
          |)
          """.trimMargin(), 0)
      // The only per-type table whose key column has no suffix: the view joins it on
      // learningGroupContainerId, and rowId_12 is its only suffixed column. The two booleans are
      // stored as 0 or 1, and the two times as text through the adapters.
      driver.execute(null, """
          |CREATE TABLE learningCardGroupBaseContainerTable (
          |  rowId_12 INTEGER PRIMARY KEY,
          |  waitingTimeBefore INTEGER,
          |  finishedAt TEXT,
          |  signatureIsRequired INTEGER NOT NULL,
          |  signatureIsGiven INTEGER NOT NULL,
          |  unlockedAt TEXT,
          |  message TEXT,
          |  learningGroupContainerId TEXT NOT NULL UNIQUE
          |)
          """.trimMargin(), 0)
      // Suffix 13: one required count per group.
      driver.execute(null, """
          |CREATE TABLE learningCardGroupContainerTable (
          |  rowId_13 INTEGER PRIMARY KEY,
          |  consecutiveCorrectCountToBeLearned INTEGER NOT NULL,
          |  containerId_13 TEXT NOT NULL UNIQUE
          |)
          """.trimMargin(), 0)
      // Suffix 14. percentageNeededToPass is REAL and is read back as a Float;
      // timeLimitPerQuestion is the only nullable value.
      driver.execute(null, """
          |CREATE TABLE examGroupContainerTable (
          |  rowId_14 INTEGER PRIMARY KEY,
          |  maxAttempts INTEGER NOT NULL,
          |  attemptCount INTEGER NOT NULL,
          |  percentageNeededToPass REAL NOT NULL,
          |  timeLimitPerQuestion INTEGER,
          |  containerId_14 TEXT NOT NULL UNIQUE
          |)
          """.trimMargin(), 0)
      // Suffix 15, and the only per-type table that also has a select of its own.
      driver.execute(null, """
          |CREATE TABLE tabContainerTable (
          |  rowId_15 INTEGER PRIMARY KEY,
          |  selectedTabOrdinal INTEGER NOT NULL,
          |  containerId_15 TEXT NOT NULL UNIQUE
          |)
          """.trimMargin(), 0)
      // Suffix 16. items is a list kept as text through the pagination adapter, and the _2 on the
      // page columns keeps them apart from the menu table's columns of the same name.
      driver.execute(null, """
          |CREATE TABLE paginationContainerTable (
          |  rowId_16 INTEGER PRIMARY KEY,
          |  items TEXT,
          |  containerId_16 TEXT NOT NULL UNIQUE,
          |  nextPageUUiD_2 TEXT,
          |  previousPageUUiD_2 TEXT
          |)
          """.trimMargin(), 0)
      // Not part of the view. uuidReference is unique while referenceContainerId is not, so
      // several links may point at one container.
      driver.execute(null, """
          |CREATE TABLE containerLinkTable (
          |  id INTEGER PRIMARY KEY,
          |  title TEXT,
          |  referenceContainerId TEXT NOT NULL,
          |  referenceBlockId TEXT,
          |  uuidReference TEXT NOT NULL UNIQUE,
          |  parentId TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE filterInfoTable (
          |  rowId INTEGER PRIMARY KEY,
          |  name TEXT NOT NULL,
          |  multiSelect INTEGER NOT NULL,
          |  ordinal INTEGER NOT NULL,
          |  id TEXT NOT NULL UNIQUE
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE filterValueTable (
          |  rowId INTEGER PRIMARY KEY,
          |  id TEXT NOT NULL UNIQUE,
          |  color TEXT,
          |  ordinal INTEGER NOT NULL,
          |  displayName TEXT NOT NULL,
          |  queryParam TEXT NOT NULL,
          |  filterInfoRef INTEGER NOT NULL,
          |  preSelected INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // Keyed by the text id itself, with no rowId column.
      driver.execute(null, """
          |CREATE TABLE tabItemTable (
          |  id TEXT NOT NULL PRIMARY KEY,
          |  name TEXT NOT NULL,
          |  ordinal INTEGER NOT NULL,
          |  parentId TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // The UNIQUE constraint spans kind, parentId and id: an id may repeat under another parent
      // or another kind, but not twice under the same pair.
      driver.execute(null, """
          |CREATE TABLE jsonTable (
          |  rowId INTEGER PRIMARY KEY,
          |  kind TEXT NOT NULL,
          |  id TEXT NOT NULL,
          |  parentId TEXT NOT NULL,
          |  ordinal INTEGER NOT NULL,
          |  json TEXT NOT NULL,
          |  UNIQUE (kind, parentId, id)
          |)
          """.trimMargin(), 0)
      // LEFT JOIN keeps every master row and fills the columns of unmatched tables with null,
      // which is why every column after the master's nine is nullable in the mappers. The per-type
      // tables have no foreign key, so deleting a master row leaves its per-type row in place, out
      // of the view's reach.
      driver.execute(null, """
          |CREATE VIEW Containers AS
          |SELECT *
          |FROM containerMasterTable
          |LEFT JOIN actionContainerTable ON actionContainerTable.containerId_1 = containerMasterTable.id
          |LEFT JOIN blockContainerTable ON blockContainerTable.containerId_2 = containerMasterTable.id
          |LEFT JOIN feedbackContainerTable ON feedbackContainerTable.containerId_5 = containerMasterTable.id
          |LEFT JOIN chatContainerTable ON chatContainerTable.containerId_3 = containerMasterTable.id
          |LEFT JOIN singleChatRoomContainerTable ON singleChatRoomContainerTable.containerId_4 = containerMasterTable.id
          |LEFT JOIN userProfileContainerTable ON userProfileContainerTable.containerId_6 = containerMasterTable.id
          |LEFT JOIN creditCardContainerTable ON creditCardContainerTable.containerId_7 = containerMasterTable.id
          |LEFT JOIN dahboardOneContainerTable ON dahboardOneContainerTable.containerId_8 = containerMasterTable.id
          |LEFT JOIN signatureContainerTable ON signatureContainerTable.containerId_9 = containerMasterTable.id
          |LEFT JOIN menuContainerTable ON menuContainerTable.containerId_10 = containerMasterTable.id
          |LEFT JOIN learningCardContainerTable ON learningCardContainerTable.containerId_11 = containerMasterTable.id
          |LEFT JOIN learningCardGroupBaseContainerTable ON learningCardGroupBaseContainerTable.learningGroupContainerId = containerMasterTable.id
          |LEFT JOIN learningCardGroupContainerTable ON learningCardGroupContainerTable.containerId_13 = containerMasterTable.id
          |LEFT JOIN examGroupContainerTable ON examGroupContainerTable.containerId_14 = containerMasterTable.id
          |LEFT JOIN tabContainerTable ON tabContainerTable.containerId_15 = containerMasterTable.id
          |LEFT JOIN paginationContainerTable ON paginationContainerTable.containerId_16 = containerMasterTable.id
          """.trimMargin(), 0)
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ): Unit {
    }
  }
}
