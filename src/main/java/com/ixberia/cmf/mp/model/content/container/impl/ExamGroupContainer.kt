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
 * An exam: attempts, the share of right answers needed and the time per question in seconds.
 */
@Serializable
@SerialName("DTOExamGroupContainer")
data class ExamGroupContainer(
    override val contentVersion: Long,
    override val id: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    @SerialName("DTOExamGroupContainer") override val type: ContainerType = ContainerType.DTOExamGroupContainer,
    override val startLearningCardGroupAction: ContainerAction? = null,
    override val waitingTimeBefore: Long? = null,
    @Serializable(with = ZonedDateTimeSerializer::class) override val finishedAt: ZonedDateTime? = null,
    override val signatureIsRequired: Boolean = false,
    override val signatureIsGiven: Boolean = false,
    @Serializable(with = ZonedDateTimeSerializer::class) override val unlockedAt: ZonedDateTime? = null,
    override val message: String? = null,
    val maxAttempts: Int = 0,
    val attemptCount: Int = 0,
    val percentageNeededToPass: Float = 0f,
    val timeLimitPerQuestion: Long? = null,
    override val parentContainerLink: ContainerLink? = null,
    override val selfContainerLink: ContainerLink? = null,
) : LearningCardGroupBaseContainer()
