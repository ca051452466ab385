/*
 * Fetches a leaf resource's file off the main thread, then shows it in an AlertDialog titled with
 * the resource's name. The activity's loading overlay covers the fetch and is hidden before the
 * dialog appears. An image file is decoded and shown as a bitmap. A missing file, or a resource of
 * another file group, falls back to a ResourceView. Dismissing the dialog passes the caller's
 * timestamp back to onDismiss.
 */
package com.ixberia.cmf.android.ui.fragment.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.ixberia.cmf.android.ui.activity.MainActivity
import com.ixberia.cmf.android.ui.component.ResourceView
import com.ixberia.cmf.mp.business.repository.impl.ResourceRepositoryImpl
import com.ixberia.cmf.mp.model.enums.content.FileGroup
import com.ixberia.cmf.mp.model.resource.LeafResource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Opens a leaf resource in a dialog: a fetched image itself, else the resource's placeholder. */
object MediaDialogHandler {
    fun createDialog(
        context: Context,
        fragmentManager: FragmentManager,
        resourceRepository: ResourceRepositoryImpl,
        resource: LeafResource,
        timestamp: Long,
        activity: MainActivity,
        onDismiss: ((Long) -> Unit)? = null
    ) {
        activity.showLoadingOverlay()
        // Runs in the activity's lifecycle scope, so the fetch is cancelled if the activity is
        // destroyed.
        activity.lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) { resourceRepository.getResourceFile(resource) }
            activity.hideLoadingOverlay()
            // Example: an IMAGE resource whose file is null still gets the ResourceView.
            val view = if (file != null && resource.fileGroup == FileGroup.IMAGE) ImageView(context).apply { setImageBitmap(BitmapFactory.decodeFile(file.path)) }
            else ResourceView(context, null).apply { setResource(resource) }
            // The timestamp goes back unchanged; with no onDismiss, dismissal does nothing else.
            AlertDialog.Builder(context).setTitle(resource.name).setView(view)
                .setOnDismissListener { onDismiss?.invoke(timestamp) }.show()
        }
    }
}
