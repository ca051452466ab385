/*
 * Shared fields of LearningCardGroupContainer and ExamGroupContainer, so code can read the start
 * action, lock, finish and signature state without knowing which subclass it has.
 */
package com.ixberia.cmf.mp.model.content.container

import com.ixberia.cmf.mp.model.content.action.http.ContainerAction
import io.islandtime.ZonedDateTime

/** What learning card groups and exam groups share; the start action opens the first card. */
abstract class LearningCardGroupBaseContainer : Container() {
    abstract val startLearningCardGroupAction: ContainerAction?
    abstract val waitingTimeBefore: Long?
    abstract val finishedAt: ZonedDateTime?
    abstract val signatureIsRequired: Boolean
    abstract val signatureIsGiven: Boolean
    /**
     * Like finishedAt, both subclasses read this through ZonedDateTimeSerializer.
     */
    abstract val unlockedAt: ZonedDateTime?
    abstract val message: String?
}
