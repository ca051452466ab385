/*
 * The kind of file a LeafResource holds; null when omitted.
 */
package com.ixberia.cmf.mp.model.enums.content

enum class FileGroup {
    IMAGE,
    VIDEO,
    AUDIO,
    DOCUMENT
}
