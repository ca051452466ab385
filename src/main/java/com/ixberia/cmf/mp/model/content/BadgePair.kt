package com.ixberia.cmf.mp.model.content

import kotlinx.serialization.Serializable

/** The unread count shown for a key (a container id or "chatRoom:<id>"). */
@Serializable
data class BadgePair(val key: String, val count: Long)
