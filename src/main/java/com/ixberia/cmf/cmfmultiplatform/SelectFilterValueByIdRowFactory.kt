package com.ixberia.cmf.cmfmultiplatform

import daldebex.FilterValueTable

/**
 * Arguments pass to FilterValueTable in the same order, unchanged; reordering would silently swap
 * adjacent Strings or Longs of the same type.
 */
internal object SelectFilterValueByIdRowFactory :
    (Long, String, String?, Long, String, String, Long, Boolean) -> FilterValueTable{
    override fun invoke(
        id: Long,
        id_: String,
        description: String?,
        filter_id_ref: Long,
        displayName: String,
        queryParam: String,
        position: Long,
        is_enabled: Boolean
    ) = FilterValueTable(
        id,
        id_,
        description,
        filter_id_ref,
        displayName,
        queryParam,
        position,
        is_enabled
    )
}
