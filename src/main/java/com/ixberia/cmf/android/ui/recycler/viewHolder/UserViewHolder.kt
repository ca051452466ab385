/*
 * Binds one user to a row showing a name, an optional job description and an optional profile
 * image, and routes row clicks to a shared listener after tagging the clicked view with the bound
 * user.
 */
package com.ixberia.cmf.android.ui.recycler.viewHolder

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE

import androidx.recyclerview.widget.RecyclerView

import com.ixberia.cmf.android.databinding.RecyclerUserItemBinding
import com.ixberia.cmf.android.util.ImageLoader
import com.ixberia.cmf.mp.model.content.user.User
import com.ixberia.cmf.mp.model.enums.content.ImageSize

class UserViewHolder(
    private val binding: RecyclerUserItemBinding,
    private val itemClickListener: View.OnClickListener,
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    /**
     * Set by bind; a click before the first bind fails because the property is still
     * uninitialised.
     */
    lateinit var user: User

    override fun onClick(v: View?) {
        // The tag lets the shared listener tell which user was clicked.
        v?.tag = user
        itemClickListener.onClick(v)
    }

    fun bind(user: User) {
        this.user = user

        binding.userAdapterNameView.text = user.name

        // Visibility is set in both branches because a recycled row may keep the previous user's
        // state.
        user.jobDescription?.let {
            binding.userAdapterJobDescriptionView.visibility = VISIBLE
            binding.userAdapterJobDescriptionView.text = it
        } ?: kotlin.run {
            binding.userAdapterJobDescriptionView.visibility = GONE
        }

        user.profileImage?.let { image ->
            ImageLoader().loadImage(
                context = itemView.context,
                view = binding.userAdapterImageView,
                url = image.getUrlForDimension(ImageSize.w250)
            )
        } ?: binding.userAdapterImageView.run {
            // A recycled view still shows the previously bound user's image, or is still loading it.
            tag = null
            setImageDrawable(null)
        }
        itemView.setOnClickListener(this)
    }
}
