/*
 * Names four chat room kinds, each with a label recomputed on every read: German when the current
 * locale string contains "de" (so de_DE gives Gruppenchat), English otherwise.
 */
package com.ixberia.cmf.mp.model.enums.content

import com.ixberia.cmf.mp.MPLocale

enum class ChatRoomType {
    GROUP {
        override val humanReadable: String get() = if ("de" in MPLocale.currentLocale.toString()) "Gruppenchat" else "group-chat"
    },
    ONETOONE {
        override val humanReadable: String get() = if ("de" in MPLocale.currentLocale.toString()) "Einzelchat" else "one-to-one"
    },
    OTHER {
        override val humanReadable: String get() = if ("de" in MPLocale.currentLocale.toString()) "Andere" else "other"
    },
    TICKET {
        override val humanReadable: String get() = if ("de" in MPLocale.currentLocale.toString()) "Ticket" else "ticket-chat"
    };

    /**
     * Abstract, so every constant has to supply its own label.
     */
    abstract val humanReadable: String
}
