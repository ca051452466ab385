/*
 * Replaces every URLSpan in the text with one whose click is routed by the shape of its URL. It
 * then sets the text and the movement method so the spans receive taps.
 */
package com.ixberia.cmf.android.ui.component

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.ixberia.cmf.android.R

/**
 * Shows [text] with clickable links: web links go to [onUrlClicked], links into the app (relative, or under the
 * base URL) to [onInternalUrlClicked].
 */
fun TextView.setTextWithUrlHandler(text: Spanned, onUrlClicked: (String) -> Unit, onInternalUrlClicked: (String) -> Unit) {
    val baseUrl = context.getString(R.string.base_url)
    val spannable = SpannableString(text)
    spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { span ->
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        // Each span is removed and its replacement set over the same range, so every link has
        // exactly one handler.
        spannable.removeSpan(span)
        spannable.setSpan(object : URLSpan(span.url) {
            // Only a URL containing "://" that does not start with base_url counts as external.
            // Relative paths, URLs under base_url, and scheme links without "://" such as mailto:
            // all go to onInternalUrlClicked.
            override fun onClick(widget: View) =
                if (url.contains("://") && !url.startsWith(baseUrl)) onUrlClicked(url) else onInternalUrlClicked(url)
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    this.text = spannable
    // Without LinkMovementMethod, taps would not reach the spans.
    movementMethod = LinkMovementMethod.getInstance()
}
