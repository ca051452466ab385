/*
 * A user in a UserOverviewContainer page; only id must be present.
 */
package com.ixberia.cmf.mp.model.content.user

import kotlinx.serialization.Serializable

@Serializable
data class User(
    val id: String,
    val name: String? = null,
    val jobDescription: String? = null,
    val profileImage: UserImage? = null,
)
