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
import com.ixberia.cmf.android.R

/** A spinner with a title, over the screen (added to a container) or as a dialog. */
class ProgressDialog : DialogFragment() {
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

    private companion object {
        const val TITLE = "title"
    }
}
