/*
 * One constant, QR_CODE, the only scan kind this enum expresses.
 */
package com.ixberia.cmf.mp.model.enums.action

enum class ScanTypes {
    QR_CODE
}
