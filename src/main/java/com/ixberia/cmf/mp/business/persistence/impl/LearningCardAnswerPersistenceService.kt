/*
 * Each save writes one flag row of kind "answerMultiSelect", which uses the card's parentId as
 * both key and parent, plus one JSON row of kind "answerOption" per option.
 */
package com.ixberia.cmf.mp.business.persistence.impl

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.model.content.learning.AnswerOption
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import daldebex.JsonTable

/** A learning card's answer options as JSON, in ordinal order, and whether several may be chosen (no table has a column for it). */
class LearningCardAnswerPersistenceService(database: CMFDatabase) {
    private val queries = database.jsonTableQueries
    private val json = JsonConfig().json()

    /** The options replace those stored before for the card. */
    fun save(answerOptions: List<AnswerOption>, parentId: String, isMultiSelect: Boolean) {
        // This clears only the answerOption rows under the card; the flag row is written by the
        // next statement.
        queries.deleteByParentId(KIND, parentId)
        // The flag is stored as the text Boolean.toString gives, "true" or "false".
        queries.insertJson(JsonTable(0, MULTI_SELECT, parentId, parentId, 0, isMultiSelect.toString()))
        answerOptions.forEach {
            queries.insertJson(JsonTable(0, KIND, it.id, parentId, it.ordinal, json.encodeToString(AnswerOption.serializer(), it)))
        }
    }

    fun loadByParentId(parentId: String): List<AnswerOption> =
        queries.selectByParentId(KIND, parentId).executeAsList()
            .map { json.decodeFromString(AnswerOption.serializer(), it.json) }

    fun loadIsMultiSelect(parentId: String): Boolean =
        queries.selectById(MULTI_SELECT, parentId).executeAsOneOrNull()?.json == "true"

    private companion object {
        const val KIND = "answerOption"
        const val MULTI_SELECT = "answerMultiSelect"
    }
}
