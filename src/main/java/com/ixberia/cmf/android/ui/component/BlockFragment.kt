/*
 * Base for fragments that each render one block in a recycler row. Subclasses expose their decoded
 * block and react when their row is detached.
 */
package com.ixberia.cmf.android.ui.component

import com.ixberia.cmf.android.ui.activity.MainActivity
import com.ixberia.cmf.mp.model.content.block.Block

/** A block of a block page, hosted by BlockFragmentViewHolder. */
abstract class BlockFragment : CmFragment() {
    abstract fun getBlock(): Block?

    /** The holder's item left the screen. */
    abstract fun onDetachedFromRecycler()

    /**
     * Does nothing when the fragment is detached or its activity is not a MainActivity.
     */
    fun hideLoadingDialogIfShown() {
        (activity as? MainActivity)?.hideLoadingOverlay()
    }
}
