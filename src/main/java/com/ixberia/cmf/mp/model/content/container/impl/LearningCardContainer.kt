package com.ixberia.cmf.mp.model.content.container.impl

import com.ixberia.cmf.mp.model.content.action.http.ContainerAction
import com.ixberia.cmf.mp.model.content.action.http.RestAction
import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.content.learning.AnswerOption
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.resource.LeafResource
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A learning card: the question (HTML) with its answer options, the explanation shown after
 * answering, the action that sends the answers and the one that opens the next card.
 */
@Serializable
@SerialName("DTOLearningCardContainer")
data class LearningCardContainer(
    override val contentVersion: Long,
    override val id: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    @SerialName("DTOLearningCardContainer") override val type: ContainerType = ContainerType.DTOLearningCardContainer,
    val questionText: String,
    val questionResource: LeafResource? = null,
    val answerOptions: List<AnswerOption> = emptyList(),
    val isMultiSelect: Boolean = false,
    val explanationText: String? = null,
    val explanationResources: List<LeafResource> = emptyList(),
    val consecutiveCorrectCount: Int = 0,
    val answerAction: RestAction? = null,
    val nextContainerAction: ContainerAction? = null,
    override val parentContainerLink: ContainerLink? = null,
    override val selfContainerLink: ContainerLink? = null,
) : Container()
