package com.ixberia.cmf.mp.model.content.learning

import kotlinx.serialization.Serializable

/** One answer of a learning card; correct marks the right ones. */
@Serializable
data class AnswerOption(
    val id: String,
    val text: String,
    val ordinal: Long = 0,
    val correct: Boolean = false,
)
