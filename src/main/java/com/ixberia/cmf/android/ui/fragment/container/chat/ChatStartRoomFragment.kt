/*
 * Lists the users a chat container offers as chat partners. On a tap, it asks the server to create
 * a one-to-one room with that user. The container is loaded from storage when the view is created.
 * The partner list is fetched on IO and submitted to the adapter, which reports taps to onClick
 * with the user as the view's tag. A created room is saved under the container and opened,
 * replacing this screen on the back stack.
 */
package com.ixberia.cmf.android.ui.fragment.container.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.ixberia.cmf.android.R
import com.ixberia.cmf.android.ui.component.CmFragment
import com.ixberia.cmf.android.ui.recycler.adapter.UserAdapter
import com.ixberia.cmf.mp.business.persistence.impl.ChatRoomPersistenceServiceImpl
import com.ixberia.cmf.mp.business.persistence.impl.ContainerPersistenceServiceImpl
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.RestResult
import com.ixberia.cmf.mp.model.content.chat.ChatRoom
import com.ixberia.cmf.mp.model.content.container.impl.ChatContainer
import com.ixberia.cmf.mp.model.content.user.User
import com.ixberia.cmf.mp.model.enums.content.ChatRoomType
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import com.ixberia.cmf.mp.rest.api.Client
import com.ixberia.cmf.mp.rest.api.GenericGetImpl
import com.ixberia.cmf.mp.rest.api.fullUrl
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The chat partners of a chat container (arg chatContainerId; none: the first stored chat container). A tap
 * creates the one-to-one room with that partner, stores it and opens it.
 */
class ChatStartRoomFragment : CmFragment(), View.OnClickListener {
    /**
     * The fragment itself is the adapter's click listener.
     */
    private val adapter = UserAdapter(this)
    private val baseUrl get() = getString(R.string.base_url)
    /**
     * Getters evaluated on every use. token throws when no token is stored.
     */
    private val token get() = CurrentUserProviderImpl().getToken()!!
    private lateinit var chatContainer: ChatContainer

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val persistence = ContainerPersistenceServiceImpl(DatabaseFactoryAndroid.getDatabase()!!)
        // Loaded on the main thread. The cast throws if the id names another container type, and
        // first throws if no chat container is stored.
        chatContainer = (arguments?.getString("chatContainerId")?.let { persistence.loadContainer(it) }
            ?: persistence.loadChatContainers().first()) as ChatContainer
        lifecycleScope.launch {
            adapter.submitList(withContext(Dispatchers.IO) {
                try {
                    // Any exception, including a missing availableChatPartnersUrl, makes null the
                    // value submitted to the adapter.
                    GenericGetImpl(fullUrl(baseUrl, chatContainer.availableChatPartnersUrl!!), token, ListSerializer(User.serializer()))
                        .requestRestResult().returnObject
                } catch (e: Exception) {
                    null
                }
            })
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(MaterialToolbar(context).apply { setTitle(R.string.chat_action_start_one_to_one) })
            addView(RecyclerView(context).also {
                it.layoutManager = LinearLayoutManager(context)
                it.adapter = adapter
            })
        }
    }

    override fun onClick(view: View?) {
        // Throws if view is null or its tag is not a User.
        val partner = view!!.tag as User
        lifecycleScope.launch {
            val room = withContext(Dispatchers.IO) {
                // The room is saved only when one was created, so ChatRoomFragment, which looks
                // the room up among stored rooms, can find it by id.
                createRoom(partner)?.also {
                    ChatRoomPersistenceServiceImpl(DatabaseFactoryAndroid.getDatabase()!!).save(listOf(it), chatContainer.id)
                }
            }
            // A null room covers both a failed request and an answer without a room.
            if (room == null) Toast.makeText(requireContext(), R.string.action_snackbar_fail, Toast.LENGTH_SHORT).show()
            else findNavController().navigate(
                R.id.chatRoomFragment, bundleOf("chatRoomId" to room.id, "fromChatContainer" to false, "chatRoomName" to room.name),
                NavOptions.Builder().setPopUpTo(R.id.chatStartRoomFragment, true).build()
            )
        }
    }

    /** Posts the partner to the container's newOneToOneChatroom URL, which answers with the new room. */
    private suspend fun createRoom(partner: User): ChatRoom? = try {
        // The body carries the partner's id and name and the type ONETOONE.
        val body = buildJsonObject {
            put("userId", partner.id)
            put("name", partner.name)
            put("type", ChatRoomType.ONETOONE.name)
        }
        // A new client is made for each call and closed by use once the answer is read.
        Client().getClient(token).use { client ->
            val text = client.post(fullUrl(baseUrl, chatContainer.newOneToOneChatroom!!)) {
                setBody(TextContent(body.toString(), ContentType.Application.Json))
            }.bodyAsText()
            // The answer is decoded as a RestResult wrapping a ChatRoom; returnObject itself may
            // be null.
            JsonConfig().json().decodeFromString(RestResult.serializer(ChatRoom.serializer()), text).returnObject
        }
    } catch (e: Exception) {
        // Any exception, from a missing newOneToOneChatroom URL through network or decoding
        // errors, gives null.
        null
    }
}
