/*
 * Hosts one block fragment inside a recycler row. bindItem builds a fragment from the block's
 * type. onViewAttached creates a fresh child FrameLayout inside recycler_fragment_main and adds
 * the fragment to it through the activity's support fragment manager. onViewDetached removes both
 * again, and attaching does nothing until a bind has set currentFragment. The row's context is
 * cast to FragmentActivity, and every transaction uses commitNowAllowingStateLoss, so it runs
 * synchronously even after the activity's state has been saved.
 */
package com.ixberia.cmf.android.ui.recycler.viewHolder

import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView

import com.ixberia.cmf.ModuleType
import com.ixberia.cmf.android.R
import com.ixberia.cmf.android.ui.component.BlockFragment
import com.ixberia.cmf.android.ui.fragment.block.CompositeResourceBlockFragment
import com.ixberia.cmf.android.ui.fragment.block.InlineActionBlockFragment
import com.ixberia.cmf.android.ui.fragment.block.LeafResourceBlockFragment
import com.ixberia.cmf.android.ui.fragment.block.MapBlockFragment
import com.ixberia.cmf.android.ui.fragment.block.MenuBlockFragment
import com.ixberia.cmf.android.ui.fragment.block.TextBlockFragment
import com.ixberia.cmf.mp.model.content.block.Block
import com.ixberia.cmf.mp.model.content.block.CompositeResourceBlock
import com.ixberia.cmf.mp.model.content.block.InlineActionBlock
import com.ixberia.cmf.mp.model.content.block.LeafResourceBlock
import com.ixberia.cmf.mp.model.content.block.MapBlock
import com.ixberia.cmf.mp.model.content.block.MenuBlock
import com.ixberia.cmf.mp.model.content.block.TextBlock
import com.ixberia.cmf.mp.model.enums.content.BlockType
import com.ixberia.cmf.mp.model.serializer.JsonConfig

import kotlinx.serialization.encodeToString

/**
 * Manages initially adding / removing a Fragment to this ViewHolder, so that they can be added proper
 * in the fragment life cycle of a containing RecyclerView.
 */
class BlockFragmentViewHolder<T : Block>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        private const val TAG = "FragmentViewHolder"
    }

    /**
     * Fragment made by the latest bindItem; kept across attach and detach so the same instance is
     * removed and re-added.
     */
    private var currentFragment: BlockFragment? = null
    /**
     * Child container created on each attach and removed on detach; its id is what the add
     * transaction targets.
     */
    private var currentFragView: FrameLayout? = null

    fun bindItem(item: T, clickListener: View.OnClickListener?) {
        // Each bind builds a new fragment and replaces the reference to the previous one; removing
        // an added fragment is left to onViewDetached.
        currentFragment = mapBlockToBlockFragment(item)

        // TODO click listener forwarding until the moment, this fragment is added to a recyclerView. Maybe better: Intercept click listener calls by a middleware and forward them to a list + a pointer, so we do not re-assign them everytime a view is re-added to the main view for the fragment.
        val fragment = currentFragment
        // Only menu fragments receive the click listener; the other block types ignore it.
        if (fragment is MenuBlockFragment) {
            fragment.setClickListener(clickListener)
        }
    }

    /**
     * Serialises the block to a JSON string and passes it to the matching fragment's newInstance,
     * so each fragment gets its data as a string. The cast in each branch requires block.type to
     * agree with the block's class, otherwise a ClassCastException is thrown.
     */
    private fun mapBlockToBlockFragment(block: Block): BlockFragment {
        return when (block.type) {
            BlockType.DTOEmpty -> TODO()
            BlockType.DTOTextBlock -> TextBlockFragment().newInstance(
                JsonConfig().json().encodeToString(block as TextBlock)
            )
            BlockType.DTOLeafResourceBlock -> LeafResourceBlockFragment().newInstance(
                blockString = JsonConfig().json().encodeToString(block as LeafResourceBlock)
            )
            BlockType.DTOMenuBlock -> MenuBlockFragment().newInstance(
                JsonConfig().json().encodeToString(block as MenuBlock),
                ModuleType.Generic
            )
            BlockType.DTOCompositeResourceBlock -> CompositeResourceBlockFragment().newInstance(
                JsonConfig().json().encodeToString(block as CompositeResourceBlock)
            )
            BlockType.DTOMapBlock -> MapBlockFragment().newInstance(
                JsonConfig().json().encodeToString(block as MapBlock)
            )
            BlockType.DTOInlineActionBlock -> InlineActionBlockFragment().newInstance(
                JsonConfig().json().encodeToString(block as InlineActionBlock)
            )
        }
    }

    fun onViewAttached() {
        currentFragment?.let { fragment ->

            val fragmentContainer = itemView.findViewById<FrameLayout>(R.id.recycler_fragment_main)
            currentFragView = FrameLayout(itemView.context).also {
                // The fragment's hash code serves as the view id, so the add below can address
                // this container by id; re-attaching the same fragment gives its new container the
                // same id.
                it.id = fragment.hashCode()
                it.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                fragmentContainer.addView(it)
            }

            if (currentFragView == null || currentFragment == null) return

            // Remove the fragment first if the manager still holds it, at once, so the add below finds it gone
            if ((itemView.context as FragmentActivity).supportFragmentManager.fragments.contains(
                    fragment
                )
            ) {
                val ft: FragmentTransaction =
                    (itemView.context as FragmentActivity).supportFragmentManager.beginTransaction()
                ft.remove(fragment).commitNowAllowingStateLoss()
            }
            try {
                val fragView = currentFragView
                if (fragView != null) {
                    val ft: FragmentTransaction =
                        (itemView.context as FragmentActivity).supportFragmentManager.beginTransaction()
                    // Adds the fragment into the freshly created container; any exception is only
                    // printed and the row stays empty.
                    ft.add(fragView.id, fragment).commitNowAllowingStateLoss()
                }
            } catch (e: Exception) {
                // TODO log stale view state exception
                e.printStackTrace()
            }
        }
    }


    fun onViewDetached() {
        val fragmentContainer =
            itemView.findViewById<FrameLayout>(R.id.recycler_fragment_main)
        currentFragment?.let { frag ->
            if (frag.isAdded) {
                // runOnUiThread executes the removal at once when already on the main thread and
                // otherwise posts it; currentFragment is read again when it runs.
                try {
                    (itemView.context as FragmentActivity).runOnUiThread {
                        (itemView.context as FragmentActivity).supportFragmentManager
                            .beginTransaction()
                            .remove(currentFragment!!)
                            .commitNowAllowingStateLoss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        // Drops the container made by onViewAttached, so the next attach starts from an empty
        // recycler_fragment_main.
        fragmentContainer.removeView(currentFragView)
    }
}
