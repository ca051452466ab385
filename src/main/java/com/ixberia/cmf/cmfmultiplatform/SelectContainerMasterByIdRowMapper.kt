/*
 * Fits the Function9 signature that the container-master cursor mapper expects. It turns nine
 * typed column values into one ContainerMasterTable without casts, since the parameter types
 * already fix each value's type.
 */
package com.ixberia.cmf.cmfmultiplatform

import com.ixberia.cmf.mp.model.enums.content.ContainerType
import daldebex.ContainerMasterTable

/**
 * Builds a ContainerMasterTable from the nine master columns, passing each parameter straight
 * through in column order.
 */
internal object SelectContainerMasterByIdRowMapper :
  Function9<Long, Long, String, String?, String?, ContainerType, Int, String?, String?, ContainerMasterTable> {
  /**
   * Order is positional only. Swapping title and subtitle here would still compile, because both
   * are String?, and would silently exchange their values.
   */
  public override operator fun invoke(
    rowId: Long,
    contentVersion: Long,
    id: String,
    title: String?,
    subtitle: String?,
    type: ContainerType,
    resultCode: Int,
    selfContainerLinkUUiD: String?,
    parentContainerLinkUUiD: String?
  ): ContainerMasterTable = ContainerMasterTable(rowId,
    contentVersion,
    id,
    title,
    subtitle,
    type,
    resultCode,
    selfContainerLinkUUiD,
    parentContainerLinkUUiD)
}
