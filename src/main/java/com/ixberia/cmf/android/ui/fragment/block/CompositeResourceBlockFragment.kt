/*
 * Shows a composite resource as swipeable pages with dot tabs. onCreateView decodes the
 * CompositeResourceBlock from the fragment arguments, turns each child resource into a
 * LeafResourceBlock, and builds one LeafResourceBlockFragment per child for the view pager
 * adapter. onViewCreated then links the dot tabs to that pager, and onDestroyView unlinks them and
 * drops the pages, so the page list and tabs last only as long as the view.
 */
package com.ixberia.cmf.android.ui.fragment.block

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import com.ixberia.cmf.android.R
import com.ixberia.cmf.android.databinding.FragmentCompositeResourceBlockBinding
import com.ixberia.cmf.android.ui.component.BlockFragment
import com.ixberia.cmf.android.ui.recycler.adapter.CompositeFragmentAdapter
import com.ixberia.cmf.mp.model.content.block.Block
import com.ixberia.cmf.mp.model.content.block.CompositeResourceBlock
import com.ixberia.cmf.mp.model.content.block.LeafResourceBlock
import com.ixberia.cmf.mp.model.enums.content.BlockType
import com.ixberia.cmf.mp.model.serializer.JsonConfig

class CompositeResourceBlockFragment : BlockFragment() {

    lateinit var tabLayoutMediator: TabLayoutMediator
    lateinit var compositeAdapter: CompositeFragmentAdapter
    lateinit var binding: FragmentCompositeResourceBlockBinding
    /**
     * Pages for the view pager, one per child resource in the order of the children list; rebuilt
     * on each onCreateView and emptied in onDestroyView.
     */
    private val fragmentList: MutableList<Fragment> = mutableListOf()
    private var block: Block? = null


    override fun getBlock(): Block? {
        return block
    }

    /**
     * A value stored here is replaced when onCreateView decodes the block from the arguments.
     */
    fun setBlock(block: Block?) {
        this.block = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_composite_resource_block, container, false
        )
        // The arguments must hold BLOCK_STRING, as newInstance puts it; a missing key throws at
        // the non-null assertion, and the text must decode as a CompositeResourceBlock.
        block = JsonConfig().json().decodeFromString(
            CompositeResourceBlock.serializer(),
            requireArguments().getString(BLOCK_STRING)!!
        )

        // Clearing first keeps pages from an earlier view from showing twice when the view is
        // created again.
        if (fragmentList.isNotEmpty()) {
            fragmentList.clear()
        }

        (getBlock() as CompositeResourceBlock).resource?.children?.forEach {
            // Each child is wrapped as a leaf block whose identifier text is its resourceId, so it
            // can travel as JSON through the leaf fragment's arguments. If resource or children is
            // null, no pages are built and the pager stays empty.
            val leafBlock = LeafResourceBlock(
                null,
                it,
                it.resourceId,
                true,
                it.resourceId.toString(),
                it.ordinal,
                it.name,
                BlockType.DTOLeafResourceBlock
            )

            // Pages hide the background card and allow the title, through newInstance's
            // hideBackgroundCard = true and hideTitle = false; the fixed height keeps its default
            // of 0.
            fragmentList.add(
                LeafResourceBlockFragment().newInstance(
                    JsonConfig().json().encodeToString(LeafResourceBlock.serializer(), leafBlock),
                    true,
                    false
                )
            )
        }

        val adapter =
            CompositeFragmentAdapter(this, fragmentList)


        binding.compositeBlockViewPager.adapter = adapter

        return binding.root
    }

    override fun onDetachedFromRecycler() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Builds one tab per page with an empty label and a dot icon, so the tab row acts as a
        // page indicator; attach comes after onCreateView has given the pager its adapter.
        tabLayoutMediator = TabLayoutMediator(
            binding.compositeBlockTabLayout,
            binding.compositeBlockViewPager
        ) { tab, position ->
            // this positions are the dots indicators
            tab.text = ""
            tab.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_dot, null)

        }.also { it.attach() }

    }

    override fun onDetach() {
        super.onDetach()

    }

    override fun onDestroyView() {
        super.onDestroyView()

        // With the view, the tabs and pages are released. onCreateView builds them again when the
        // view returns.
        if (this::tabLayoutMediator.isInitialized) {
            tabLayoutMediator.detach()
        }

        fragmentList.clear()

        if (this::compositeAdapter.isInitialized)
            compositeAdapter.notifyDataSetChanged()

        // Dropping the adapter lets go of the page list that was just cleared.
        binding.compositeBlockViewPager.adapter = null

    }


    /**
     * Called on any instance, it returns a fresh fragment carrying the block JSON under
     * BLOCK_STRING, which onCreateView reads.
     */
    fun newInstance(blockString: String): CompositeResourceBlockFragment {
        val args = Bundle()
        args.putString(BLOCK_STRING, blockString)
        val fragment = CompositeResourceBlockFragment()
        fragment.arguments = args
        return fragment
    }

    companion object {

        const val BLOCK_STRING = "blockString"
        private const val TAG = "CompositeResourceBlockFragment"
    }

}
