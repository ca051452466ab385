/*
 * Lets a media dialog hand the playback position back when it is dismissed.
 */
package com.ixberia.cmf.android.ui.component

/** Told the playback position when a media dialog closes. */
interface VideoDialogCallback {
    fun onDialogDismissed(timestamp: Long)
}
