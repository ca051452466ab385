/*
 * Because it is a Transacter, deleting a parent's tabs and inserting the new ones can run in one
 * transaction.
 */
package daldebex

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Tab items of a tab container, keyed by the container's id in parentId.
 */
interface TabItemTableQueries : Transacter {
  /**
   * Despite its name this returns the tab items of a parent, ordered by ordinal.
   */
  fun selectContainerLinkByParentId(parentId: String): Query<TabItemTable>

  fun insertTabItem(tabItemTable: TabItemTable)

  fun deleteTabItemsByParentId(parentId: String)

  /**
   * Clears the tabs of every parent at once.
   */
  fun deleteAllTabItems()
}
