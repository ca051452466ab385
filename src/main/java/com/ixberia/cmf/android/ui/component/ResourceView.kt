package com.ixberia.cmf.android.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.ixberia.cmf.mp.model.enums.content.FileGroup
import com.ixberia.cmf.mp.model.resource.LeafResource

/**
 * Shows one leaf resource as a placeholder of its kind (image, video, audio or document) with its name; its tag is
 * the resource. No media player runs in this host: the player calls do nothing and the position stays 0.
 */
class ResourceView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val label = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        minHeight = (120 * resources.displayMetrics.density).toInt()
    }

    /** Playback position in milliseconds, handed to the media dialog. */
    val timeStamp: Long = 0

    init {
        orientation = VERTICAL
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setResource(resource: LeafResource, layoutParams: LayoutParams? = null) {
        tag = resource
        val group = resource.fileGroup ?: FileGroup.DOCUMENT
        label.text = "${group.name.lowercase().replaceFirstChar { it.uppercase() }}: ${resource.name ?: resource.resourceId}"
        label.setBackgroundColor(
            when (group) {
                FileGroup.IMAGE -> Color.rgb(0x15, 0x65, 0xC0)
                FileGroup.VIDEO -> Color.rgb(0x6A, 0x1B, 0x9A)
                FileGroup.AUDIO -> Color.rgb(0x2E, 0x7D, 0x32)
                FileGroup.DOCUMENT -> Color.rgb(0x45, 0x5A, 0x64)
            }
        )
        layoutParams?.let { this.layoutParams = it }
    }

    fun hasResource(resource: LeafResource): Boolean = tag == resource

    fun initializePlayer() {}

    fun stopPlayback() {}
}
