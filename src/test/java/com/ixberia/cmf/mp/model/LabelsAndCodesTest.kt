package com.ixberia.cmf.mp.model

import com.ixberia.cmf.mp.model.enums.content.ChatRoomType
import com.ixberia.cmf.rest.ResultCode
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LabelsAndCodesTest {
    @Test
    fun chatRoomTypeLabelsFollowTheLocale() {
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

    @Test
    fun resultCodesOfTheLearningScreen() {
        assertEquals(ResultCode.RESULT_CARD_GROUP_COMPLETED, ResultCode.fromResultCode(1001))
        assertEquals(ResultCode.RESULT_EXAM_GROUP_PASSED, ResultCode.fromResultCode(1002))
        assertEquals(ResultCode.RESULT_EXAM_GROUP_FAILED, ResultCode.fromResultCode(1003))
        assertEquals(ResultCode.ERROR_TIME_LIMIT_EXCEEDED, ResultCode.fromResultCode(1004))
        assertNull(ResultCode.fromResultCode(0))
        assertNull(ResultCode.fromResultCode(403))
    }
}
