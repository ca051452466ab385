/*
 * Renders a leaf resource in a vertical layout as either a coloured text label or an image. Each
 * setResource call chooses which of the two children is visible. The resource is kept as the
 * view's tag, so hasResource can tell whether a recycled view already shows it. The player calls
 * and timeStamp are there for callers and hold no state.
 */
package com.ixberia.cmf.android.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixberia.cmf.android.util.ImageLoader
import com.ixberia.cmf.mp.model.enums.content.FileGroup
import com.ixberia.cmf.mp.model.resource.LeafResource

/**
 * Shows one leaf resource: an image as its picture (fetched by ImageLoader), any other kind (video, audio or document)
 * as a placeholder of its kind with its name; its tag is the resource. No media player runs in this host (a stand-in
 * for the player): the player calls do nothing, the position stays 0, and video and audio keep their placeholder.
 */
class ResourceView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * 120dp in pixels, for example 240 px at density 2.0. Both children get it as a minimum
     * height, so an empty label or an image not yet loaded still takes up space.
     */
    private val minHeight = (120 * resources.displayMetrics.density).toInt()
    private val label = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        // Inside apply, the left side is the TextView's own minHeight; this@ResourceView selects
        // the outer field.
        minHeight = this@ResourceView.minHeight
    }
    private val picture = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        minimumHeight = this@ResourceView.minHeight
    }

    /** Playback position in milliseconds, handed to the media dialog. */
    val timeStamp: Long = 0

    init {
        orientation = VERTICAL
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(picture, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** [layoutParams] size the view this one holds for the resource (this view is a LinearLayout). */
    fun setResource(resource: LeafResource, layoutParams: LayoutParams? = null) {
        tag = resource
        // A missing file group falls back to DOCUMENT, so the label always names a kind and the
        // colour choice below is exhaustive.
        val group = resource.fileGroup ?: FileGroup.DOCUMENT
        // Example: group VIDEO with no name and resourceId r1 gives "Video: r1".
        label.text = "${group.name.lowercase().replaceFirstChar { it.uppercase() }}: ${resource.name ?: resource.resourceId}"
        label.setBackgroundColor(
            when (group) {
                FileGroup.IMAGE -> Color.rgb(0x15, 0x65, 0xC0)
                FileGroup.VIDEO -> Color.rgb(0x6A, 0x1B, 0x9A)
                FileGroup.AUDIO -> Color.rgb(0x2E, 0x7D, 0x32)
                FileGroup.DOCUMENT -> Color.rgb(0x45, 0x5A, 0x64)
            }
        )
        // Only images swap the label for the picture. Video, audio and documents keep the label
        // visible and the picture hidden.
        val shown = if (group == FileGroup.IMAGE) picture else label
        label.visibility = if (shown == label) VISIBLE else GONE
        picture.visibility = if (shown == picture) VISIBLE else GONE
        // The image is requested only for IMAGE resources.
        if (shown == picture) ImageLoader().loadImage(context, picture, resource.url)
        // The params apply to the visible child, not to this layout. Without them, the child keeps
        // the params it was given in init.
        layoutParams?.let { shown.layoutParams = it }
    }

    /**
     * Compares with LeafResource's equals. An unset tag never equals a resource.
     */
    fun hasResource(resource: LeafResource): Boolean = tag == resource

    fun initializePlayer() {}

    fun stopPlayback() {}
}
