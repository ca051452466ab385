/*
 * Turns a list of files into (name, MIME type, bytes) entries and sends them together as one chat
 * message once every file has an entry. Images are compressed inside the coroutine and other files
 * are read as they are. Videos go to a background compressor whose listener adds the entry later,
 * so the loop can finish before the list is full. Whichever entry brings the shared list's size up
 * to the file count sends the message. The callback reports the result only while the fragment is
 * still added.
 */
package com.ixberia.cmf.android.ui.fragment.chat

import android.os.Environment
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.abedelazizshe.lightcompressorlibrary.CompressionListener
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor
import com.abedelazizshe.lightcompressorlibrary.VideoQuality
import com.abedelazizshe.lightcompressorlibrary.config.Configuration
import com.ixberia.cmf.android.R
import com.ixberia.cmf.android.ui.fragment.dialog.ProgressDialog
import id.zelory.compressor.Compressor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The size check also counts entries already in resourceList, so it has to start empty. Entries
 * are added in the order they finish: with files [video, image, doc], the image and doc bring the
 * size to 2 during the loop, and the video's onSuccess adds the third entry and sends.
 */
internal suspend fun ChatRoomFragment.sendMessageResources(
    resources: List<File>,
    resourceList: MutableList<Triple<String, String, ByteArray>>,
    message: String,
    quotedMessageId: String,
    callback: (Boolean) -> Unit,
) = resources.forEach { file ->
    val mimeType: String? = file.extension
        .takeIf { fileExtension -> fileExtension.isNotBlank() }?.let { fileExtension ->
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
        }
    when {
        // The MIME type comes from the file extension alone; a blank or unknown extension gives
        // null, and such a file is sent as plain bytes.
        mimeType?.startsWith("image/") == true ->
            if (isAdded) {
                // When the fragment is not added, the image is skipped and adds no entry.
                val context = requireContext()
                // The compressor runs on Dispatchers.IO and returns a new file; only its bytes are
                // sent, under the original file's name.
                val compressedFile = Compressor.compress(context, file, Dispatchers.IO)
                resourceList.add(Triple(file.name, mimeType, withContext(Dispatchers.IO) { compressedFile.readBytes() }))
                if (resourceList.size == resources.size) {
                    chatRepository.sendMessage(
                        message,
                        chatRoom,
                        resourceList,
                        quotedMessageId
                    ) { success ->
                        if (isAdded) callback(success)
                    }
                }
            }

        mimeType?.startsWith("video/") == true -> {
            // As with images, a video is skipped when the fragment is not added.
            if (isAdded) {
                // Added to the activity's content view and back stack; dismissed when the
                // compression ends.
                val progressDialog = ProgressDialog().newInstance(getString(R.string.video_compression_dialog_title))
                requireActivity().supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, progressDialog).addToBackStack(null).commit()

                Log.d(ChatRoomFragment.TAG, "File to compress exists: ${file.exists()}")
                val applicationContext = requireActivity().applicationContext
                // This call returns before compression ends, so forEach moves on to the next file
                // while this one is still being processed.
                VideoCompressor.start(
                    applicationContext,
                    listOf(
                        FileProvider.getUriForFile(
                            requireContext(),
                            getString(R.string.file_share_authority),
                            file
                        )
                    ),
                    true,
                    Environment.DIRECTORY_MOVIES,
                    object : CompressionListener {
                        // A cancel is handled exactly like a failure.
                        override fun onCancelled(index: Int) = onFailure(index, "cancelled")

                        override fun onFailure(index: Int, failureMessage: String) {
                            Log.e(ChatRoomFragment.TAG, "Video compression error: $failureMessage")
                            progressDialog.dismiss()
                            // A failed video adds no entry and reports false at once, while the
                            // other files keep being processed.
                            if (isAdded) callback(false)
                        }

                        override fun onProgress(index: Int, percent: Float) = Unit

                        override fun onStart(index: Int) = Unit

                        override fun onSuccess(index: Int, size: Long, path: String?) {
                            progressDialog.dismiss()
                            // With a null path the dialog still closes, but no entry is added and
                            // the callback is not called.
                            path?.also { filePath ->
                                val compressedFile = File(filePath)
                                // The entry keeps the source file's name and MIME type but carries
                                // the compressed bytes.
                                resourceList.add(Triple(file.name, mimeType, compressedFile.readBytes()))
                                if (resourceList.size == resources.size) {
                                    chatRepository.sendMessage(
                                        message,
                                        chatRoom,
                                        resourceList,
                                        quotedMessageId
                                    ) { success ->
                                        if (isAdded) callback(success)
                                    }
                                }
                            }
                        }
                    },
                    Configuration(VideoQuality.MEDIUM, null, true, null, false, false)
                )
            }
            Unit
        }

        // Other types, and files whose type is unknown, are sent uncompressed.
        else -> {
            // A null MIME type is sent as application/octet-stream.
            resourceList.add(Triple(file.name, mimeType ?: "application/octet-stream", withContext(Dispatchers.IO) { file.readBytes() }))
            if (resourceList.size == resources.size) {
                chatRepository.sendMessage(
                    message,
                    chatRoom,
                    resourceList,
                    quotedMessageId
                ) { success ->
                    if (isAdded) callback(success)
                }
            }
        }
    }
}
