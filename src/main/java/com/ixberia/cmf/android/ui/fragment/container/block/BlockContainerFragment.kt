/*
 * Shows a block container as a RecyclerView of block fragments. The view model gets the container
 * link from the arguments and publishes the container and a loading flag. The fragment turns the
 * container into a block list, sorted blocks followed by one inline action block per action, and
 * rebinds the adapter only when that list changes. Each row's BlockFragmentViewHolder is told when
 * it is bound, attached and detached. Clearing the adapter in onDestroyView releases the holders.
 */
package com.ixberia.cmf.android.ui.fragment.container.block

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixberia.cmf.android.R
import com.ixberia.cmf.android.ui.activity.MainActivity
import com.ixberia.cmf.android.ui.component.CmFragment
import com.ixberia.cmf.android.ui.fragment.dialog.ActionChangeDialog
import com.ixberia.cmf.android.ui.recycler.viewHolder.BlockFragmentViewHolder
import com.ixberia.cmf.android.ui.viewModel.BlockContainerViewModel
import com.ixberia.cmf.mp.model.content.block.Block
import com.ixberia.cmf.mp.model.content.block.InlineActionBlock
import com.ixberia.cmf.mp.model.content.block.menu.MenuItemImpl
import com.ixberia.cmf.mp.model.http.HttpRequestInfo
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** A block page: its blocks in ordinal order, then its own actions, each a block fragment in a BlockFragmentViewHolder. */
class BlockContainerFragment : CmFragment() {
    private val viewModel: BlockContainerViewModel by viewModels()
    /**
     * Created once per fragment instance, so it outlives view recreation and keeps its last block
     * list.
     */
    private val adapter = BlockAdapter()

    /** A tapped menu block item opens its container. */
    private val menuItemClickListener = View.OnClickListener { view ->
        (view.tag as? MenuItemImpl)?.containerLink?.let {
            // Launched in the fragment's lifecycle scope because navigate suspends.
            lifecycleScope.launch { navigate(viewModel.containerRepository, it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The nav graph's start destination comes without a container: it stays empty.
        arguments?.getString("containerId")?.let { id ->
            val link = ContainerLink(null, id, requestInfo = requireArguments().getString("containerUrl")?.let { HttpRequestInfo(it) })
            viewModel.setContainerLink(link)
            // A value changed through ActionChangeDialog shows once the page's container is fetched again.
            requireActivity().supportFragmentManager.setFragmentResultListener(ActionChangeDialog.CHANGED, viewLifecycleOwner) { _, _ ->
                lifecycleScope.launch(Dispatchers.IO) { viewModel.containerRepository.syncContainerByLink(link) }
            }
        }
        // Throws ClassCastException if the host is any other activity.
        val mainActivity = requireActivity() as MainActivity
        viewModel.showLoadingOverlay.observe(viewLifecycleOwner) {
            if (it) mainActivity.showLoadingOverlay() else mainActivity.hideLoadingOverlay()
        }
        viewModel.container.observe(viewLifecycleOwner) { blockContainer ->
            // The page's own actions follow its blocks, each shown and run as an inline action block.
            val blocks = blockContainer.blocks.orEmpty().sortedBy { it.ordinal } +
                blockContainer.actions.mapIndexed { i, action -> InlineActionBlock("${blockContainer.id}-action-$i", action = action) }
            // Compared with the list's equals, so a container update with equal blocks skips the
            // full rebind.
            if (blocks != adapter.blocks) {
                adapter.blocks = blocks
                adapter.notifyDataSetChanged()
            }
        }
        return RecyclerView(requireContext()).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
    }

    override fun onDestroyView() {
        // Detaches every holder, which removes its block fragment.
        (view as RecyclerView).adapter = null
        super.onDestroyView()
    }

    private inner class BlockAdapter : RecyclerView.Adapter<BlockFragmentViewHolder<Block>>() {
        var blocks: List<Block> = emptyList()

        override fun getItemCount() = blocks.size

        /**
         * All rows share one view type and one layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BlockFragmentViewHolder<Block>(
            LayoutInflater.from(parent.context).inflate(R.layout.recycler_block_fragment_item, parent, false)
        )

        /**
         * Every holder receives the same menu listener.
         */
        override fun onBindViewHolder(holder: BlockFragmentViewHolder<Block>, position: Int) =
            holder.bindItem(blocks[position], menuItemClickListener)

        /**
         * Forwarded so the holder can react when its row comes onto the screen.
         */
        override fun onViewAttachedToWindow(holder: BlockFragmentViewHolder<Block>) = holder.onViewAttached()

        /**
         * Forwarded so the holder can react when its row leaves the screen.
         */
        override fun onViewDetachedFromWindow(holder: BlockFragmentViewHolder<Block>) = holder.onViewDetached()
    }
}
