/*
 * Loads a remote image into an ImageView without blocking the main thread. The view's tag holds
 * the URL last asked for, so if a recycled view gets a new URL before a download ends, the older
 * bitmap is thrown away. A failed download or decode leaves the placeholder in place.
 */
package com.ixberia.cmf.android.util

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.ixberia.cmf.android.R
import com.ixberia.cmf.mp.rest.api.fullUrl
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Shows a placeholder, downloads the image (a relative url is under the base URL) and shows it if the view still wants it. */
class ImageLoader {
    fun loadImage(context: Context, view: ImageView, url: String) {
        val imageUrl = fullUrl(context.getString(R.string.base_url), url)
        view.tag = imageUrl
        view.setImageResource(android.R.drawable.ic_menu_gallery)
        CoroutineScope(Dispatchers.IO).launch {
            val bitmap = try {
                URL(imageUrl).openStream().use(BitmapFactory::decodeStream)
            } catch (e: Exception) {
                null
            } ?: return@launch
            // The tag check runs on the main thread, the same thread that sets the tag, so it sees
            // the latest request.
            withContext(Dispatchers.Main) { if (view.tag == imageUrl) view.setImageBitmap(bitmap) }
        }
    }
}
