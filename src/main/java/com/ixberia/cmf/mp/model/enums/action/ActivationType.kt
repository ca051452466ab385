package com.ixberia.cmf.mp.model.enums.action

/** Whether a REST action can still be triggered (OPEN) or has been done already (DONE). */
enum class ActivationType {
    OPEN,
    DONE
}
