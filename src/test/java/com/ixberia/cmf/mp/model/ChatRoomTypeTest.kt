/*
 * Checks that ChatRoomType labels follow the default locale: German names under Germany, and for
 * France the other set of labels shown here.
 */
package com.ixberia.cmf.mp.model

import com.ixberia.cmf.mp.model.enums.content.ChatRoomType
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class ChatRoomTypeTest {
    @Test
    fun labelsFollowTheLocale() {
        // The default locale is process-wide, so the finally restores it for the tests that run
        // later.
        val before = Locale.getDefault()
        try {
            Locale.setDefault(Locale.GERMANY)
            assertEquals(listOf("Gruppenchat", "Einzelchat", "Andere", "Ticket"), ChatRoomType.values().map { it.humanReadable })
            Locale.setDefault(Locale.FRANCE)
            assertEquals(listOf("group-chat", "one-to-one", "other", "ticket-chat"), ChatRoomType.values().map { it.humanReadable })
        } finally {
            Locale.setDefault(before)
        }
    }
}
