package com.ixberia.cmf.android.ui.fragment.container.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixberia.cmf.android.ui.component.CmFragment

/** The chat-start screen for now: shows only the chat container id from the arguments. */
class ChatStartRoomFragment : CmFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { text = arguments?.getString("chatContainerId") }
}
