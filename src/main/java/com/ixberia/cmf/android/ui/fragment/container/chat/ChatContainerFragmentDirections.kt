/*
 * Builds the NavDirections the chat container screen uses to open a chat room or the start-room
 * screen. Each direction pairs a navigation action id with the argument bundle that its target
 * reads.
 */
package com.ixberia.cmf.android.ui.fragment.container.chat

import android.os.Bundle
import androidx.navigation.NavDirections
import com.ixberia.cmf.android.R
import kotlin.Boolean
import kotlin.Int
import kotlin.Long
import kotlin.String

/**
 * Private constructor: only the companion's factory functions are used.
 */
public class ChatContainerFragmentDirections private constructor() {
  private data class ActionChatContainerFragmentToChatRoomFragment(
    public val chatRoomId: Long,
    public val fromChatContainer: Boolean,
    public val chatRoomName: String
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_chatContainerFragment_to_chatRoomFragment

    public override fun getArguments(): Bundle {
      val result = Bundle()
      // These keys must match what ChatRoomFragment reads: chatRoomId, fromChatContainer and
      // chatRoomName.
      result.putLong("chatRoomId", this.chatRoomId)
      result.putBoolean("fromChatContainer", this.fromChatContainer)
      result.putString("chatRoomName", this.chatRoomName)
      return result
    }
  }

  private data class ActionChatContainerFragmentToChatStartRoomFragment(
    public val chatContainerId: String? = null
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_chatContainerFragment_to_chatStartRoomFragment

    public override fun getArguments(): Bundle {
      val result = Bundle()
      // A null id is stored as null, and ChatStartRoomFragment then falls back to the first stored
      // chat container.
      result.putString("chatContainerId", this.chatContainerId)
      return result
    }
  }

  public companion object {
    public fun actionChatContainerFragmentToChatRoomFragment(
      chatRoomId: Long,
      fromChatContainer: Boolean,
      chatRoomName: String
    ): NavDirections = ActionChatContainerFragmentToChatRoomFragment(chatRoomId, fromChatContainer,
        chatRoomName)

    public fun actionChatContainerFragmentToChatStartRoomFragment(chatContainerId: String? = null):
        NavDirections = ActionChatContainerFragmentToChatStartRoomFragment(chatContainerId)
  }
}
