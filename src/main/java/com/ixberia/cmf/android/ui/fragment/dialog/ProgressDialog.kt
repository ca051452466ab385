/*
 * Shows a loading overlay: a vertical, centred spinner above the title taken from the arguments,
 * on a clickable background that takes every tap so nothing under it reacts. onCreate records the
 * top back-stack entry only when the fragment is not shown as a dialog. dismiss then pops back to
 * before that entry, so the overlay and its transaction leave together. Shown as a dialog, or with
 * no entry recorded, it dismisses the normal way.
 */
package com.ixberia.cmf.android.ui.fragment.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ixberia.cmf.android.R

/** A spinner with a title, over the screen (added to a container with its back-stack entry) or as a dialog. */
class ProgressDialog : DialogFragment() {
    /**
     * Builds a new ProgressDialog whose title travels in its arguments bundle, so onCreateView can
     * read it after the fragment is recreated.
     */
    fun newInstance(title: String) = ProgressDialog().apply { arguments = bundleOf(TITLE to title) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            isClickable = true
            setBackgroundResource(R.color.loading_overlay)
            addView(ProgressBar(context))
            addView(TextView(context).apply { text = requireArguments().getString(TITLE) })
        }

    /** Added to a container, the id of the back-stack entry that added it (the top one); else -1. */
    private var entryId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val entries = parentFragmentManager.backStackEntryCount
        // With no entries, or when shown as a dialog, entryId stays -1. With three entries, the id
        // of entry 2 is kept.
        if (!showsDialog && entries > 0) entryId = parentFragmentManager.getBackStackEntryAt(entries - 1).id
    }

    /** Leaves with the back-stack entry that added it, so that Back isn't spent on that entry. */
    override fun dismiss() = if (entryId < 0 || !isAdded) super.dismiss()
        else parentFragmentManager.popBackStack(entryId, FragmentManager.POP_BACK_STACK_INCLUSIVE)

    private companion object {
        const val TITLE = "title"
    }
}
