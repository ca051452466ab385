/*
 * Shows an input box under the action's name and, on OK, sends the entered text to the backend as
 * JSON. The arguments carry the action url and name, which newInstance puts on a fresh instance.
 * send runs the POST on the IO dispatcher with a client built for the current token, and any
 * exception or rejected reply becomes false. The answer handler runs in the lifecycle scope
 * because send suspends. The handler closes the dialog whatever the outcome.
 */
package com.ixberia.cmf.android.ui.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.ixberia.cmf.android.R
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.model.RestResult
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import com.ixberia.cmf.mp.rest.api.Client
import com.ixberia.cmf.mp.rest.api.fullUrl
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.http.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Edits a dynamic action's value: OK posts {"value": …} to its url; once the backend takes it, the fragment result
 * CHANGED is set (the page then syncs its container) and the callback runs, else action_snackbar_fail shows.
 * Added like ActionConfirmDialog.
 */
class ActionChangeDialog : DialogFragment() {
    /**
     * It lives only in memory, so a dialog recreated by the system runs the empty default.
     */
    private var callback: () -> Unit = {}

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val input = EditText(requireContext())
        return dialogView(requireArguments().getString(NAME), input) { isConfirmed ->
            lifecycleScope.launch {
                // Cancel skips send entirely. Example: OK with "5" posts {"value":"5"}, and a
                // success status with resultCode 0 sets the result.
                if (isConfirmed && send(input.text.toString())) {
                    parentFragmentManager.setFragmentResult(CHANGED, Bundle())
                    callback()
                } else if (isConfirmed) {
                    Snackbar.make(requireActivity().findViewById(R.id.main_nav_host), getString(R.string.action_snackbar_fail), Snackbar.LENGTH_SHORT).show()
                }
                // Reached after either answer, so Cancel closes the dialog too.
                close()
            }
        }
    }

    /** True when the backend takes the value (a success status and resultCode 0). */
    private suspend fun send(value: String): Boolean {
        val url = fullUrl(getString(R.string.base_url), requireArguments().getString(URL)!!)
        return withContext(Dispatchers.IO) {
            runCatching {
                // use closes the client after its single request.
                Client().getClient(CurrentUserProviderImpl().getToken()!!).use {
                    val response = it.post(url) { setBody(TextContent(buildJsonObject { put("value", value) }.toString(), ContentType.Application.Json)) }
                    // Both checks must pass: a success status with a non-zero resultCode gives
                    // false, and a body that won't parse throws and becomes false through
                    // getOrDefault.
                    response.status.isSuccess() &&
                        JsonConfig().json().decodeFromString(RestResult.serializer(JsonElement.serializer()), response.bodyAsText()).resultCode == 0
                }
            }.getOrDefault(false)
        }
    }

    /**
     * Returns a new dialog carrying url and name, and leaves the instance it is called on
     * unchanged.
     */
    fun newInstance(url: String, name: String) = ActionChangeDialog().apply { arguments = bundleOf(URL to url, NAME to name) }

    companion object {
        const val URL = "url"
        const val NAME = "name"
        /**
         * Result key; the Bundle sent with it is empty, so only its arrival carries meaning.
         */
        const val CHANGED = "actionChanged"
    }
}
