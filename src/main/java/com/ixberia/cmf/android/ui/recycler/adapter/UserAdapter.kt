/*
 * Shows users in inflated rows. UserViewHolder receives the click listener and does the binding,
 * while ListAdapter diffs new lists by user id and then by equality, so only changed rows are
 * rebound.
 */
package com.ixberia.cmf.android.ui.recycler.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.ixberia.cmf.android.databinding.RecyclerUserItemBinding
import com.ixberia.cmf.android.ui.recycler.viewHolder.UserViewHolder
import com.ixberia.cmf.mp.model.content.user.User

/** Users in rows of UserViewHolder; a tap goes to [clickListener] with the user as the view's tag. */
class UserAdapter(private val clickListener: View.OnClickListener) : ListAdapter<User, UserViewHolder>(
    object : DiffUtil.ItemCallback<User>() {
        override fun areItemsTheSame(oldItem: User, newItem: User) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: User, newItem: User) = oldItem == newItem
    }
) {
    // attachToParent is false because RecyclerView adds the row itself; parent is still passed so
    // the row gets proper layout params.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        UserViewHolder(RecyclerUserItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), clickListener)

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) = holder.bind(getItem(position))
}
