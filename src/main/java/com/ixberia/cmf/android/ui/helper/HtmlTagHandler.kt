/*
 * Html calls handleTag at each start and end of a tag it lacks; this body adds nothing.
 */
package com.ixberia.cmf.android.ui.helper

import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader

/** Tags Html does not know are dropped; their text stays. */
class HtmlTagHandler : Html.TagHandler {
    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {}
}
