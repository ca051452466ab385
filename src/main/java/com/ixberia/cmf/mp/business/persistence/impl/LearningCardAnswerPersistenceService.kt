package com.ixberia.cmf.mp.business.persistence.impl

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.model.content.learning.AnswerOption
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import daldebex.JsonTable

/** A learning card's answer options as JSON, in ordinal order. */
class LearningCardAnswerPersistenceService(database: CMFDatabase) {
    private val queries = database.jsonTableQueries
    private val json = JsonConfig().json()

    /** The options replace those stored before for the card. */
    fun save(answerOptions: List<AnswerOption>, parentId: String) {
        queries.deleteByParentId(KIND, parentId)
        answerOptions.forEach {
            queries.insertJson(JsonTable(0, KIND, it.id, parentId, it.ordinal, json.encodeToString(AnswerOption.serializer(), it)))
        }
    }

    fun loadByParentId(parentId: String): List<AnswerOption> =
        queries.selectByParentId(KIND, parentId).executeAsList()
            .map { json.decodeFromString(AnswerOption.serializer(), it.json) }

    private companion object {
        const val KIND = "answerOption"
    }
}
