/*
 * Runs the given callback on every broadcast received, reading neither context nor intent;
 * chatRoomId is just held for its owner.
 */
package com.ixberia.cmf.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Tells of a new chat message (action com.ixberia.cmf.action.SEND_NOTIFICATION); chatRoomId 0 stands for any room. */
class ChatRoomBroadcastReceiver(val chatRoomId: Long, private val onMessageReceived: () -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = onMessageReceived()
}
