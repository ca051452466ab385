/*
 * Turns a list of chat rooms into rows built in code, with no layout file. ListAdapter diffs each
 * new list on room ids and then on equality, so only rows whose room changed are rebound. Every
 * bound row stores its room in the view's tag and shares the one click listener, which reads the
 * tag back.
 */
package com.ixberia.cmf.android.ui.recycler.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixberia.cmf.mp.model.content.chat.ChatRoom

/** Chat rooms by name with their last message under it and their unread count; a tap goes to [clickListener] with the room as the view's tag. */
class ChatRoomAdapter(private val clickListener: View.OnClickListener) : ListAdapter<ChatRoom, ChatRoomAdapter.ViewHolder>(
    object : DiffUtil.ItemCallback<ChatRoom>() {
        override fun areItemsTheSame(oldItem: ChatRoom, newItem: ChatRoom) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: ChatRoom, newItem: ChatRoom) = oldItem == newItem
    }
) {
    class ViewHolder(view: LinearLayout, val name: TextView, val lastMessage: TextView, val unread: TextView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val name = TextView(parent.context)
        val lastMessage = TextView(parent.context)
        val unread = TextView(parent.context)
        val texts = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(lastMessage)
        }
        val row = LinearLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // setPadding takes pixels, so the 32 is not scaled by screen density.
            setPadding(32, 32, 32, 32)
            // Width 0 with weight 1 gives the name-and-message column all the space the unread
            // count leaves, which keeps the count at the right end of the horizontal row.
            addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(unread)
        }
        return ViewHolder(row, name, lastMessage, unread)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val room = getItem(position)
        holder.name.text = room.name
        holder.lastMessage.text = room.lastMessage
        // A null or empty last message removes the line instead of leaving a blank gap under the
        // name.
        holder.lastMessage.visibility = if (room.lastMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.unread.text = room.unreadCount.toString()
        // A count of 0 or less hides the badge. Example: 3 shows "3", 0 shows nothing.
        holder.unread.visibility = if (room.unreadCount > 0) View.VISIBLE else View.GONE
        // Set on every bind, because a recycled row would otherwise still carry the room it showed
        // before.
        holder.itemView.tag = room
        holder.itemView.setOnClickListener(clickListener)
    }
}
