/*
 * A confirm dialog whose title and message come from its arguments, together with the two helpers
 * that both dialogs here build on. dialogView lays out a white, padded vertical card. The card is
 * clickable, so taps on its background are consumed instead of reaching the content beneath it.
 * close pops the newest back-stack entry, inclusive, by its id. The confirm dialog calls close
 * right after it passes the answer to its callback.
 */
package com.ixberia.cmf.android.ui.fragment.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ixberia.cmf.android.ui.component.toPx

/** Asks to confirm an action. Its caller adds it over the content on the back stack; an answer pops it. */
class ActionConfirmDialog : DialogFragment() {
    /**
     * A no-op by default, so an answer given before setCallback only closes the dialog.
     */
    private var callback: (Boolean) -> Unit = {}

    fun setCallback(callback: (isConfirmed: Boolean) -> Unit) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        dialogView(requireArguments().getString(TITLE), TextView(requireContext()).apply {
            text = requireArguments().getString(MESSAGE)
        }) { isConfirmed ->
            callback(isConfirmed)
            close()
        }

    /**
     * Returns a new instance carrying title and message; the receiver is left unchanged.
     */
    fun newInstance(title: String, message: String) =
        ActionConfirmDialog().apply { arguments = bundleOf(TITLE to title, MESSAGE to message) }

    companion object {
        const val TITLE = "title"
        const val MESSAGE = "message"
    }
}

/** A dialog's card: [title], [body], then Cancel and OK, which call [onAnswer] with false and true. */
internal fun Fragment.dialogView(title: String?, body: View, onAnswer: (Boolean) -> Unit): View =
    LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        isClickable = true
        setPadding(24.toPx, 24.toPx, 24.toPx, 24.toPx)
        addView(TextView(context).apply { text = title; textSize = 20f })
        addView(body)
        // Cancel comes first, then OK; each button passes its fixed Boolean to onAnswer.
        listOf(android.R.string.cancel to false, android.R.string.ok to true).forEach { (label, answer) ->
            addView(Button(context).apply { setText(label); setOnClickListener { onAnswer(answer) } })
        }
    }

/** Pops the dialog's entry, the last on the back stack (a plain popBackStack() pops the nav host's screen first). */
internal fun Fragment.close() = parentFragmentManager.run {
    // Pops the entry at index count − 1 by its id. Example: with 3 entries it pops only the entry
    // at index 2. At least one entry must be on the back stack.
    popBackStack(getBackStackEntryAt(backStackEntryCount - 1).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
}
