/*
 * Two constants, LEARNING and EXAM; renaming either changes the compared string.
 */
package com.ixberia.cmf.mp.model.enums.learning

/** Compared through its name, so toString() must stay the name. */
enum class LearningGroupType {
    LEARNING,
    EXAM
}
