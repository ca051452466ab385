package com.ixberia.cmf.mp.model.content.container.impl

import com.ixberia.cmf.mp.model.content.action.http.ContainerAction
import com.ixberia.cmf.mp.model.content.container.LearningCardGroupBaseContainer
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.serializer.ZonedDateTimeSerializer
import com.ixberia.cmf.mp.model.structure.ContainerLink
import io.islandtime.ZonedDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A group of learning cards; a card counts as learned after that many correct answers in a row.
 */
@Serializable
@SerialName("DTOLearningCardGroupContainer")
data class LearningCardGroupContainer(
    override val contentVersion: Long,
    override val id: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    @SerialName("DTOLearningCardGroupContainer") override val type: ContainerType = ContainerType.DTOLearningCardGroupContainer,
    override val startLearningCardGroupAction: ContainerAction? = null,
    override val waitingTimeBefore: Long? = null,
    @Serializable(with = ZonedDateTimeSerializer::class) override val finishedAt: ZonedDateTime? = null,
    override val signatureIsRequired: Boolean = false,
    override val signatureIsGiven: Boolean = false,
    @Serializable(with = ZonedDateTimeSerializer::class) override val unlockedAt: ZonedDateTime? = null,
    override val message: String? = null,
    val consecutiveCorrectCountToBeLearned: Int = 0,
    override val parentContainerLink: ContainerLink? = null,
    override val selfContainerLink: ContainerLink? = null,
) : LearningCardGroupBaseContainer()
