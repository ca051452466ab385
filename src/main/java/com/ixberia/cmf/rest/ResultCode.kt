/*
 * Maps numeric result codes to named outcomes by a linear scan of the four constants.
 */
package com.ixberia.cmf.rest

/** Result codes the backend sends in a RestResult beside plain success (0) and HTTP statuses. */
enum class ResultCode(val code: Int) {
    RESULT_CARD_GROUP_COMPLETED(1001),
    RESULT_EXAM_GROUP_PASSED(1002),
    RESULT_EXAM_GROUP_FAILED(1003),
    ERROR_TIME_LIMIT_EXCEEDED(1004);

    /**
     * For example, fromResultCode(1003) gives RESULT_EXAM_GROUP_FAILED and fromResultCode(404)
     * gives null.
     */
    companion object {
        /** The constant for [resultCode], or null for a code without one (0 included). */
        fun fromResultCode(resultCode: Int): ResultCode? = values().find { it.code == resultCode }
    }
}
