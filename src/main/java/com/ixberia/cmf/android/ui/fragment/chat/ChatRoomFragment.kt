/*
 * One chat room screen. onCreate builds the repositories from the stored token and database, then
 * finds the room by id among the rooms the chat repository currently emits. onCreateView builds
 * the toolbar, the message list and the composer in code. Messages are loaded on IO and redrawn as
 * text lines. Picked files are copied into the cache folder and collected until send. send takes
 * one of two paths, depending on whether files are attached, and reloads the messages on success.
 */
package com.ixberia.cmf.android.ui.fragment.chat

import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.ixberia.cmf.android.R
import com.ixberia.cmf.android.ui.component.CmFragment
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.business.repository.impl.ChatRepositoryImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.content.chat.ChatRoom
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * One stored chat room (args chatRoomId, fromChatContainer, chatRoomName): lists its messages with their files' names,
 * writes a message with picked files, opens the members.
 */
class ChatRoomFragment : CmFragment() {
    lateinit var containerRepository: ContainerRepositoryImpl
    lateinit var chatRepository: ChatRepositoryImpl
    /**
     * Set in onCreate. first throws NoSuchElementException if no emitted room has the id.
     */
    lateinit var chatRoom: ChatRoom
    /** Copies (in the cache folder) of the files picked for the next message. */
    private val attachments = mutableListOf<File>()
    private lateinit var messagesView: LinearLayout
    private lateinit var messageView: EditText
    private lateinit var attachmentsView: TextView
    /**
     * Registered while the fragment is constructed, as the result API requires before the fragment
     * starts. A cancelled pick yields null and does nothing.
     */
    private val pickFile = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let(::attach) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if no token is stored. Both repositories use this token and the base URL.
        val token = CurrentUserProviderImpl().getToken()!!
        containerRepository = ContainerRepositoryImpl(getString(R.string.base_url), token, DatabaseFactoryAndroid.getDatabase()!!)
        chatRepository = ChatRepositoryImpl(getString(R.string.base_url), token, DatabaseFactoryAndroid.getDatabase()!!)
        val chatRoomId = requireArguments().getLong("chatRoomId")
        // runBlocking waits on the calling thread for the first emission of the room list, then
        // the room is picked by id.
        chatRoom = runBlocking { chatRepository.observe().first() }.first { it.id == chatRoomId }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val toolbar = MaterialToolbar(requireContext()).apply { title = requireArguments().getString("chatRoomName") }
        toolbar.menu.add(R.string.chat_action_members).setOnMenuItemClickListener {
            // Rooms without a membersLink make the item do nothing, but the click is still
            // reported as handled.
            chatRoom.membersLink?.let { lifecycleScope.launch { navigateToMembers(it) } }
            true
        }
        messagesView = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // Runs before the composer views exist; the launched coroutine touches only messagesView.
        showMessages()
        messageView = EditText(requireContext()).apply { setHint(R.string.chat_message_hint) }
        attachmentsView = TextView(requireContext())
        val attach = Button(requireContext()).apply { setText(R.string.chat_action_attach) }
        // Any MIME type may be picked.
        attach.setOnClickListener { pickFile.launch("*/*") }
        val send = Button(requireContext()).apply { setText(R.string.chat_action_send) }
        send.setOnClickListener { send() }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            // Zero height with weight 1 lets the message list take all the space the composer rows
            // leave.
            addView(ScrollView(context).apply { addView(messagesView) }, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
            listOf(messageView, attachmentsView, attach, send).forEach(::addView)
        }
    }

    private fun showMessages() = lifecycleScope.launch {
        // A null result leaves the list as it is.
        val messages = withContext(Dispatchers.IO) { chatRepository.loadMessages(chatRoom) } ?: return@launch
        messagesView.removeAllViews()
        // Every message must be a JSON object; any other element throws from jsonObject.
        messages.map { it.jsonObject }.forEach { message ->
            val files = (message["resources"] as? JsonArray).orEmpty().map { it.jsonObject["name"]?.jsonPrimitive?.content }
            val lines = (listOf(message["text"]?.jsonPrimitive?.content) + files).filterNot { it.isNullOrBlank() }
            messagesView.addView(TextView(messagesView.context).apply { text = lines.joinToString("\n") })
        }
    }

    private fun attach(uri: Uri) {
        val resolver = requireContext().contentResolver
        // Uses the provider's display name, falling back to the URI's last path segment. The !!
        // throws if that is null too.
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment!!
        // A second pick with the same name writes to the same cache file and adds it to the list a
        // second time.
        val file = File(requireContext().cacheDir, name)
        // The copy runs on the thread that delivers the pick result, before the file joins the
        // list.
        resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        attachments += file
        attachmentsView.text = attachments.joinToString { it.name }
    }

    private fun send() {
        // A snapshot, so clearing attachments in the callback does not change the list being sent.
        val files = attachments.toList()
        val callback = { sent: Boolean ->
            activity?.runOnUiThread {
                if (sent) {
                    messageView.text.clear()
                    // Only a successful send clears the text and the attachments. A failure keeps
                    // both so the user can send again.
                    attachments.clear()
                    attachmentsView.text = ""
                    showMessages()
                } else Toast.makeText(messageView.context, R.string.action_snackbar_fail, Toast.LENGTH_SHORT).show()
            }
            Unit
        }
        // Text-only messages go straight to sendMessage. Messages with files go through
        // sendMessageResources in a coroutine, starting from an empty mutable list.
        if (files.isEmpty()) chatRepository.sendMessage(messageView.text.toString(), chatRoom, emptyList(), "", callback)
        else lifecycleScope.launch { sendMessageResources(files, mutableListOf(), messageView.text.toString(), "", callback) }
    }

    companion object {
        const val TAG = "ChatRoomFragment"
    }
}
