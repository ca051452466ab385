// Stand-in for LightCompressor, which no registry here serves: only the members this project calls. It compresses
// nothing: each video is copied unchanged into saveAt (a folder under the app's files) and handed back through the
// same callbacks, on the main thread.
package com.abedelazizshe.lightcompressorlibrary

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.abedelazizshe.lightcompressorlibrary.config.Configuration
import java.io.File

interface CompressionListener {
    fun onStart(index: Int)
    fun onSuccess(index: Int, size: Long, path: String?)
    fun onFailure(index: Int, failureMessage: String)
    fun onProgress(index: Int, percent: Float)
    fun onCancelled(index: Int)
}

enum class VideoQuality { MEDIUM }

object VideoCompressor {
    @Suppress("UNUSED_PARAMETER")
    fun start(
        context: Context,
        uris: List<Uri>,
        isStreamable: Boolean,
        saveAt: String,
        listener: CompressionListener,
        configureWith: Configuration,
    ) {
        // Each copy runs on the main thread and onStart, onProgress and onCancelled are never
        // called, unlike LightCompressor, which compresses in the background and reports the start
        // and progress of each video.
        Handler(Looper.getMainLooper()).post {
            uris.forEachIndexed { index, uri ->
                try {
                    val folder = File(context.getExternalFilesDir(null) ?: context.filesDir, saveAt).apply { mkdirs() }
                    val output = File.createTempFile("video_", "_" + (uri.lastPathSegment ?: "video"), folder)
                    val input = context.contentResolver.openInputStream(uri) ?: error("Can't read $uri")
                    input.use { source -> output.outputStream().use { source.copyTo(it) } }
                    listener.onSuccess(index, output.length(), output.path)
                } catch (e: Exception) {
                    listener.onFailure(index, e.message ?: e.toString())
                }
            }
        }
    }
}
