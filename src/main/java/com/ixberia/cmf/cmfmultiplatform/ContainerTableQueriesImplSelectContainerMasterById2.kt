package com.ixberia.cmf.cmfmultiplatform

import com.ixberia.cmf.mp.model.enums.content.ContainerType
import daldebex.ContainerMasterTable

/**
 * Builds a ContainerMasterTable from the nine master columns, passing each parameter straight
 * through in column order.
 */
internal object ContainerTableQueriesImplSelectContainerMasterById2 :
  Function9<Long, Long, String, String?, String?, ContainerType, Int, String?, String?, ContainerMasterTable> {
  public override operator fun invoke(
    column0: Long,
    column1: Long,
    id_: String,
    column3: String?,
    column4: String?,
    type: ContainerType,
    column6: Int,
    column7: String?,
    column8: String?
  ): ContainerMasterTable = ContainerMasterTable(column0,
    column1,
    id_,
    column3,
    column4,
    type,
    column6,
    column7,
    column8)
}
