/*
 * Decodes a MenuBlock from its arguments and renders it with blockList. Each row is tagged with
 * its menu item and given whatever click listener was set. blockList, shared by the block
 * fragments in this package, builds a padded vertical layout with an optional title and one
 * TextView per row.
 */
package com.ixberia.cmf.android.ui.fragment.block

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.ixberia.cmf.ModuleType
import com.ixberia.cmf.android.ui.component.BlockFragment
import com.ixberia.cmf.android.ui.component.toPx
import com.ixberia.cmf.mp.model.content.block.Block
import com.ixberia.cmf.mp.model.content.block.MenuBlock
import com.ixberia.cmf.mp.model.content.block.menu.MenuItemImpl
import com.ixberia.cmf.mp.model.serializer.JsonConfig

/** A menu block: its title and items in a list; a tapped item (the view's tag) goes to the click listener. */
class MenuBlockFragment : BlockFragment() {
    private var block: MenuBlock? = null
    /**
     * Read only while rows are built, so it must be set before onCreateView. Rows built earlier
     * keep the listener they got.
     */
    private var clickListener: View.OnClickListener? = null

    override fun getBlock(): Block? = block

    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val block = JsonConfig().json().decodeFromString(MenuBlock.serializer(), requireArguments().getString(BLOCK_STRING)!!)
        this.block = block
        // Items that are not MenuItemImpl, or that have no title, show their id.
        return blockList(block.title, block.items.map { (it as? MenuItemImpl)?.title ?: it.id }) { index, row ->
            row.tag = block.items[index]
            row.setOnClickListener(clickListener)
        }
    }

    override fun onDetachedFromRecycler() {
    }

    /** [moduleType] is what BlockFragmentViewHolder passes; nothing here reads it. */
    fun newInstance(blockString: String, @Suppress("UNUSED_PARAMETER") moduleType: ModuleType) =
        MenuBlockFragment().apply { arguments = bundleOf(BLOCK_STRING to blockString) }

    companion object {
        const val BLOCK_STRING = "blockString"
    }
}

/** A block's [title] (if any) over one row per text of [rows]; [onRow] gets each row. */
internal fun BlockFragment.blockList(title: String?, rows: List<String>, onRow: (Int, TextView) -> Unit = { _, _ -> }) =
    LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        // 16dp horizontal and 8dp vertical padding, converted with the system display density.
        setPadding(16.toPx, 8.toPx, 16.toPx, 8.toPx)
        // No title view is added when the title is null.
        title?.let { addView(TextView(context).apply { text = it; textSize = 18f }) }
        rows.forEachIndexed { index, text ->
            addView(TextView(context).apply {
                this.text = text
                setPadding(0, 12.toPx, 0, 12.toPx)
                // onRow runs before the row is added to the layout.
                onRow(index, this)
            })
        }
    }
