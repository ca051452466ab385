/*
 * Keys of UserImage.sizedUrls; w250 is the only size declared.
 */
package com.ixberia.cmf.mp.model.enums.content

/** Widths an image is offered in. */
enum class ImageSize {
    w250
}
