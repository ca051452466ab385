package com.ixberia.cmf.android.ui.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.ixberia.cmf.android.R
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.rest.api.Client
import com.ixberia.cmf.mp.rest.api.fullUrl
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Edits a dynamic action's value: OK posts {"value": …} to its url, then calls back. Added like ActionConfirmDialog. */
class ActionChangeDialog : DialogFragment() {
    private var callback: () -> Unit = {}

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val input = EditText(requireContext())
        return dialogView(requireArguments().getString(NAME), input) { isConfirmed ->
            lifecycleScope.launch {
                if (isConfirmed) {
                    send(input.text.toString())
                    callback()
                }
                close()
            }
        }
    }

    private suspend fun send(value: String) {
        val url = fullUrl(getString(R.string.base_url), requireArguments().getString(URL)!!)
        withContext(Dispatchers.IO) {
            runCatching {
                Client().getClient(CurrentUserProviderImpl().getToken()!!).use {
                    it.post(url) { setBody(TextContent(buildJsonObject { put("value", value) }.toString(), ContentType.Application.Json)) }
                }
            }
        }
    }

    fun newInstance(url: String, name: String) = ActionChangeDialog().apply { arguments = bundleOf(URL to url, NAME to name) }

    companion object {
        const val URL = "url"
        const val NAME = "name"
    }
}
